package d.b.a.a;

import android.view.View;

/** Stand-in for the slide-intro library's message button: what a click runs and its label. */
public class e_2 {
    public final View.OnClickListener listener;
    public final String label;

    public e_2(View.OnClickListener listener, String label) {
        this.listener = listener;
        this.label = label;
    }
}
