package d.a.a.a.p.b;

import android.os.SystemClock;
import android.util.Log;

/** Stand-in for the kit library's timing metric: logs how long the named event took under its type. */
public class w {
    public final String name;
    public final String type;
    public long start;
    public long duration;

    public w(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public void a() {
        start = SystemClock.elapsedRealtime();
    }

    public void b() {
        duration = SystemClock.elapsedRealtime() - start;
        Log.v(type, name + " took " + duration + "ms");
    }
}
