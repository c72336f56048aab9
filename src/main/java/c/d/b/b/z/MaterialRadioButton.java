/*
 * Material-styled radio button that reads a useMaterialThemeColors flag from XML at construction.
 * When the view is attached, it applies a theme-based tint, unless a button tint is already set.
 * The tint list is built lazily from the theme's activated, on-surface and surface colors, cached
 * in tintList, and reused by setUseMaterialThemeColors.
 */
package c.d.b.b.z;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

/**
 * Radio button that can tint its button with colors taken from the theme:
 *
 * <ul>
 *   <li><code>colorControlActivated</code> for the enabled and checked state;
 *   <li><code>colorOnSurface</code> for the other states;
 *   <li><code>colorSurface</code> as the color they are layered on.
 * </ul>
 */
@SuppressLint("AppCompatCustomView")
public class MaterialRadioButton extends AppCompatRadioButton {
    public static final int DEF_STYLE_RES = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;

    /**
     * Row i is paired with color i in getMaterialThemeColorsTintList. ColorStateList uses the
     * first matching row, and a negated attribute means that state is absent.
     */
    public static final int[][] STATE_LIST =
            new int[][] {
                    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };

    /**
     * Built once on first use and then reused, so later theme changes are not picked up.
     */
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    public MaterialRadioButton(Context context, AttributeSet attrs) {
        super(
                MaterialThemeOverlay.wrap(context, attrs, R.attr.radioButtonStyle, DEF_STYLE_RES),
                attrs,
                R.attr.radioButtonStyle);

        // Reassigned to the view's wrapped context, so the attributes below resolve against the
        // theme overlay.
        context = getContext();

        TypedArray a =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        R.styleable.MaterialRadioButton,
                        R.attr.radioButtonStyle,
                        DEF_STYLE_RES);

        // Defaults to false, so theme tinting only happens when it is requested in XML or through
        // the setter.
        useMaterialThemeColors =
                a.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);

        a.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (tintList == null) {
            int controlActivatedColor = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);

            int[] radioColorsList = new int[STATE_LIST.length];
            // layer draws the second color over colorSurface at the given alpha. Enabled and
            // checked uses the full activated color, enabled and unchecked uses on-surface at
            // 0.54, and both disabled states use 0.38.
            radioColorsList[0] = MaterialColors.layer(colorSurface, controlActivatedColor, 1.0f);
            radioColorsList[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);
            radioColorsList[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
            radioColorsList[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);

            tintList = new ColorStateList(STATE_LIST, radioColorsList);
        }

        return tintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applied only when no button tint is set, so a tint from XML or code takes precedence
        // over the theme colors.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Sets whether the button is tinted with colors from the theme; turning it off clears the tint.
     *
     * @param useMaterialThemeColors whether to use material theme colors
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Turning the flag off sets the tint to null; it does not restore any tint set
            // earlier.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
