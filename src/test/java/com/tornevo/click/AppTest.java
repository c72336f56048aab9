/*
 * Base class for the app's Robolectric tests. The static backend is created once per JVM, and its
 * files are wiped and reseeded before every test, so each test starts from the same server state.
 * startBackend also points the cipher lookups at the backend's config and ban-list paths, makes
 * async tasks run inline, and resets the shared serial and bans. The helpers launch the app, drain
 * the looper, edit the config and find shown alerts.
 */
package com.tornevo.click;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;

import app.clicks.AppConfig;
import backend.Backend;

import org.json.JSONObject;

/**
 * Starts the app as Android does, against the backend stand-in of stubs/ seeded anew with its
 * sample config and ban list. Tasks run in order on the main thread, so idling the main looper
 * finishes them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** VersionCheckTask's cipher texts: the config, then the ban list. */
    public static final String CONFIG_CIPHER = "9i3hFbH19qHSYB4UnFdRJXBk4tK21OgrJO+TyLeS6Nos+db//QeiJdj3CTlYhmCKZLep454Ag24d/JTgd1QCfQ==";
    public static final String BAN_LIST_CIPHER = "9i3hFbH19qHSYB4UnFdRJXBk4tK21OgrJO+TyLeS6NoSW+kdmPB+vqI5Rl8n4PP4PjDa/hcxsARsBQ+wO2k2Qg==";
    public static final String SERIAL = "device-1";

    public static Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Started only once and kept in a static across test classes, listening on port 21 with
        // the clicks login.
        if (backend == null) {
            backend = new Backend(Files.createTempDirectory("backend").toFile()).start(21, "clicks", "clicks-password");
        }
        // Wiped and then copied, so files that an earlier test wrote or changed never carry over.
        delete(backend.root);
        Backend.copy(Backend.SAMPLE, backend.root);
        // Each property is keyed by a cipher text and gives the URL it should resolve to, so
        // VersionCheckTask reaches the backend's config and ban list.
        System.setProperty("CipherUtils." + CONFIG_CIPHER, "http://config.example/app/config.json");
        System.setProperty("CipherUtils." + BAN_LIST_CIPHER, "http://bans.example/app/bans.json");
        // Tasks now run on the calling thread as soon as they are executed, which is why idling
        // the main looper is enough to finish them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, SERIAL);
        // AppConfig's static fields persist from test to test, so bans loaded earlier are cleared
        // here.
        AppConfig.manualBans = new String[0];
    }

    /** Launches the manifest's launcher activity and lets its version check finish. */
    public MainActivity launch() throws Exception {
        android.app.Application context = RuntimeEnvironment.getApplication();
        // The launcher is resolved from the manifest, so asSubclass throws ClassCastException if
        // it is no longer a MainActivity subclass.
        String launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .getComponent().getClassName();
        // setup runs create, start and resume, so onCreate's version check has already been
        // executed before idle runs the work it posted.
        MainActivity activity = (MainActivity) Robolectric.buildActivity(Class.forName(launcher).asSubclass(MainActivity.class)).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets one key of the backend's config. */
    public static void setConfig(String key, Object value) throws Exception {
        File file = serverFile("config.example/app/config.json");
        // Reads the config, changes one key and writes it back: the sample's other keys are kept,
        // and the change takes effect at the next launch.
        JSONObject config = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        Files.write(file.toPath(), config.put(key, value).toString().getBytes("UTF-8"));
    }

    /** The shown alert with this title, or null. */
    public static AlertDialog alert(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Titles are compared through String.valueOf, so an alert without a title matches only
            // the text null.
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    public static File serverFile(String path) {
        return new File(backend.root, path);
    }

    public static void delete(File file) {
        // listFiles returns null for a file or a missing path, so those skip the loop and are just
        // deleted; folders are emptied first because delete fails on a non-empty folder.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
