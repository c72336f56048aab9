package d.b.a.a;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the slide-intro library's activity: shows its slides one at a time with Back, a
 * slide's message button and Next; asks for a slide's needed permissions before leaving it, and
 * calls s() and closes after the last slide.
 */
public abstract class a_2 extends AppCompatActivity {
    public final List<m> slides = new ArrayList<>();
    public final Map<m, e_2> messageButtons = new HashMap<>();
    public final Pager pager = new Pager();
    public boolean backButtonVisible;
    public int position = -1;
    public FrameLayout container;
    public Button backButton, messageButton, nextButton;

    public static class Pager {
        public d.b.a.a.o.a_2 b;
    }

    public abstract void s();

    public void a(boolean backButtonVisible) {
        this.backButtonVisible = backButtonVisible;
    }

    public Pager q() {
        return pager;
    }

    public void a(m slide) {
        slides.add(slide);
    }

    public void a(m slide, e_2 messageButton) {
        slides.add(slide);
        messageButtons.put(slide, messageButton);
    }

    public void b(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(-1, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        backButton = addButton(buttons, "Back");
        messageButton = addButton(buttons, "");
        nextButton = addButton(buttons, "Next");
        root.addView(buttons);
        setContentView(root);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(position - 1);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });
    }

    public Button addButton(LinearLayout buttons, String label) {
        Button button = new Button(this);
        button.setText(label);
        buttons.addView(button, new LinearLayout.LayoutParams(0, -2, 1));
        return button;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        show(0);
    }

    public void show(int index) {
        position = index;
        m slide = slides.get(index);
        getSupportFragmentManager().beginTransaction().replace(container.getId(), slide).commitNow();
        int color = ContextCompat.getColor(this, slide.getArguments().getInt("buttons_color"));
        final e_2 message = messageButtons.get(slide);
        messageButton.setVisibility(message == null ? View.INVISIBLE : View.VISIBLE);
        if (message != null) {
            messageButton.setText(message.label);
            messageButton.setOnClickListener(message.listener);
        }
        backButton.setVisibility(backButtonVisible && index > 0 ? View.VISIBLE : View.INVISIBLE);
        for (Button button : new Button[]{backButton, messageButton, nextButton}) {
            button.setBackgroundColor(color);
        }
        if (pager.b != null) {
            pager.b.a(slide.getView(), 1f);
        }
    }

    public void next() {
        List<String> missing = new ArrayList<>();
        String[] needed = slides.get(position).getArguments().getStringArray("needed_permission");
        for (String permission : needed == null ? new String[0] : needed) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
        } else if (position == slides.size() - 1) {
            s();
            finish();
        } else {
            show(position + 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        next();
    }
}
