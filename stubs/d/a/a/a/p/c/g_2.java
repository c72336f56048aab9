package d.a.a.a.p.c;

import java.util.concurrent.Executor;

/**
 * Stand-in for the kit library's prioritised async task: d() runs on the caller's thread, then a()
 * runs on the given executor unless the task was cancelled.
 */
public abstract class g_2<Params, Progress, Result> {
    public volatile boolean cancelled;
    public volatile Result result;

    public abstract Result a(Params... params);

    public void d() {
    }

    public boolean c() {
        return cancelled;
    }

    public boolean b(boolean mayInterruptIfRunning) {
        cancelled = true;
        return true;
    }

    public f_2 h() {
        return f_2.NORMAL;
    }

    public final void a(Executor executor, final Params... params) {
        d();
        if (c()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                result = a(params);
            }
        });
    }
}
