/*
 * Runs one kit's initialization as a task. d() is traced as "onPreExecute": it asks the kit
 * through t() whether it is ready and cancels the task otherwise. a(Void...) is traced as
 * "doInBackground": it returns the kit's a() unless c() is true.
 */
package d.a.a.a;

import android.util.Log;

import d.a.a.a.p.b.w;

public class k<Result> extends d.a.a.a.p.c.g_2<Void, Void, Result> {
    public final l<Result> kit;

    public k(l<Result> kit) {
        this.kit = kit;
    }

    @Override
    public Result a(Void... params) {
        w bgTrace = a("doInBackground");
        Result result = !c() ? this.kit.a() : null;
        bgTrace.b();
        return result;
    }

    @Override
    public void d() {
        super.d();
        w preTrace = a("onPreExecute");
        boolean isReady = false;
        try {
            isReady = this.kit.t();
        } catch (d.a.a.a.p.c.n ie) {
            throw ie;
        } catch (Exception e) {
            if (f_2.a().a("Fabric", Log.ERROR)) {
                Log.e("Fabric", "Failure onPreExecute()", e);
            }
        } finally {
            preTrace.b();
            // Cancel the task unless the kit reported that it is ready
            if (!isReady) {
                b(true);
            }
        }
    }

    @Override
    public d.a.a.a.p.c.f_2 h() {
        return d.a.a.a.p.c.f_2.HIGH;
    }

    public final w a(String tag) {
        w trace = new w(this.kit.b() + "." + tag, "KitInitialization");
        trace.a();
        return trace;
    }
}
