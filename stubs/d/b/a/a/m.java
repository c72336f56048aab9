package d.b.a.a;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Stand-in for the slide-intro library's slide: shows the background colour, image, title and
 * description that its arguments name.
 */
public class m extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setPadding(48, 48, 48, 48);
        page.setBackgroundColor(ContextCompat.getColor(getContext(), args.getInt("background_color")));
        ImageView image = new ImageView(getContext());
        image.setImageResource(args.getInt("image"));
        page.addView(image);
        for (String key : new String[]{"title", "description"}) {
            TextView text = new TextView(getContext());
            text.setText(args.getString(key));
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(key.equals("title") ? 24 : 16);
            page.addView(text);
        }
        return page;
    }
}
