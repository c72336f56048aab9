package b.u;

import android.os.Build;

import java.io.File;

/**
 * Stand-in for the device check of an outside library: a device counts as rooted when its build is
 * signed with test keys or an su binary lies on one of the usual paths.
 */
public class y {
    public static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"};

    public static boolean g() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
