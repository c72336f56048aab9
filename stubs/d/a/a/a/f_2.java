package d.a.a.a;

import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the kit library's entry point: the executor that kits start on and the library's
 * logger.
 */
public class f_2 {
    public static final Logger LOGGER = new Logger();

    public final Executor c;

    public f_2(Executor executor) {
        this.c = executor;
    }

    public f_2() {
        this(Executors.newCachedThreadPool());
    }

    public static Logger a() {
        return LOGGER;
    }

    public static class Logger {
        public boolean a(String tag, int level) {
            return Log.isLoggable(tag, level);
        }
    }
}
