package c.d.b.b.z;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import a.a.a.a.CompoundButtonTint;
import b.b.p.q;
import b.u.y;

import c.d.b.b.b_2;
import c.d.b.b.j;
import c.d.b.b.k;
import c.d.b.b.x.h;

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
public class MaterialRadioButton extends q {
    public static final int DEF_STYLE_RES = j.Widget_MaterialComponents_CompoundButton_RadioButton;

    public static final int[][] STATE_LIST =
            new int[][] {
                    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };

    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    public MaterialRadioButton(Context context, AttributeSet attrs) {
        super(
                h.b(context, attrs, b_2.radioButtonStyle, DEF_STYLE_RES),
                attrs,
                b_2.radioButtonStyle);

        context = getContext();

        TypedArray a =
                h.b(
                        context,
                        attrs,
                        k.MaterialRadioButton,
                        b_2.radioButtonStyle,
                        DEF_STYLE_RES);

        useMaterialThemeColors =
                a.getBoolean(k.MaterialRadioButton_useMaterialThemeColors, false);

        a.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (tintList == null) {
            int controlActivatedColor = y.a(this, b_2.colorControlActivated);
            int colorOnSurface = y.a(this, b_2.colorOnSurface);
            int colorSurface = y.a(this, b_2.colorSurface);

            int[] radioColorsList = new int[STATE_LIST.length];
            radioColorsList[0] = y.a(colorSurface, controlActivatedColor, 1.0f);
            radioColorsList[1] = y.a(colorSurface, colorOnSurface, 0.54f);
            radioColorsList[2] = y.a(colorSurface, colorOnSurface, 0.38f);
            radioColorsList[3] = y.a(colorSurface, colorOnSurface, 0.38f);

            tintList = new ColorStateList(STATE_LIST, radioColorsList);
        }

        return tintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (useMaterialThemeColors && CompoundButtonTint.getButtonTintList(this) == null) {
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
            CompoundButtonTint.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            CompoundButtonTint.setButtonTintList(this, null);
        }
    }
}
