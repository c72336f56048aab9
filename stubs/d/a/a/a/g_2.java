package d.a.a.a;

import android.content.Context;
import android.content.ContextWrapper;

/** Stand-in for the kit library's kit context: the app's context with the kit's id and files folder. */
public class g_2 extends ContextWrapper {
    public final String kitId;
    public final String filesPath;

    public g_2(Context base, String kitId, String filesPath) {
        super(base);
        this.kitId = kitId;
        this.filesPath = filesPath;
    }
}
