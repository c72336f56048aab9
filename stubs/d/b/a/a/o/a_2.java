package d.b.a.a.o;

import android.view.View;

/** Stand-in for the slide-intro library's page transformer: a() is given each page as it shows. */
public interface a_2 {
    void a(View page, float offset);
}
