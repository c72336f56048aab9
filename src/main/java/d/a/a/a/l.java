/*
 * Base type for a kit. a(Context, ...) stores the kit's info, callback and settings and wraps the
 * context. q() then starts initializationTask, which calls back into t() and a(). compareTo sorts
 * kits so that those named in a kit's e_2 annotation come before it.
 */
package d.a.a.a;

import android.content.Context;

import d.a.a.a.p.b.s;

import java.io.File;

public abstract class l<Result> implements Comparable {
    public f_2 kitInfo;
    public Context context;
    /**
     * Read from the concrete class's annotation when the kit is constructed. It is null when the
     * class has none, which e() reports.
     */
    public final d.a.a.a.p.c.e_2 dependsOn = getClass().getAnnotation(d.a.a.a.p.c.e_2.class);
    public i<Result> callback;
    public s settings;
    public k<Result> initializationTask = new k<>(this);

    public abstract Result a();

    public abstract String b();

    public abstract String d();

    public void r() {
    }

    public void s() {
    }

    public boolean t() {
        return true;
    }

    public void a(Context context, f_2 kitInfo, i<Result> callback, s settings) {
        this.kitInfo = kitInfo;
        // g_2 receives b() and the path from c(). For example, with b() "core" the path is
        // ".Fabric/core" where the separator is "/".
        this.context = new g_2(context, b(), c());
        this.callback = callback;
        this.settings = settings;
    }

    public String c() {
        StringBuilder sb = new StringBuilder();
        sb.append(".Fabric");
        sb.append(File.separator);
        sb.append(b());
        return sb.toString();
    }

    // Orders kits so that the kits they depend on come first
    public int compareTo(Object another) {
        l otherKit = (l) another;
        if (a(otherKit)) {
            return 1;
        }
        if (otherKit.a(this)) {
            return -1;
        }
        // When neither kit depends on the other, an annotated kit sorts after an unannotated one,
        // and two of the same kind compare as 0.
        if (e() && !otherKit.e()) {
            return 1;
        }
        if (e() || !otherKit.e()) {
            return 0;
        }
        return -1;
    }

    public boolean e() {
        return this.dependsOn != null;
    }

    public final void q() {
        // kitInfo is set only by a(Context, ...), so that method must run before q().
        this.initializationTask.a(this.kitInfo.c, new Void[]{null});
    }

    public boolean a(l other) {
        if (e()) {
            for (Class cls : this.dependsOn.value()) {
                if (cls.isAssignableFrom(other.getClass())) {
                    return true;
                }
            }
        }
        return false;
    }
}
