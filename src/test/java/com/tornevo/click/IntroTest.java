/*
 * Covers the intro flow that launching the app starts. intro sets the approved config key,
 * launches the app and builds IntroActivity from the started intent; text reads a TextView from
 * the current slide, and next presses the next button. The approved flag chooses the slide set:
 * false gives the joke text, and true gives the ads text with a Payments slide. The backup tests
 * place a prefs file in the storage folder and check that importing it copies it over the app's
 * prefs file, deletes the backup and schedules a restart alarm, with System.exit intercepted.
 */
package com.tornevo.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.clicks.AppConfig;

/** The intro slides, the PayPal dialog and the backup import. */
public class IntroTest extends AppTest {
    public static final String PACKAGE = "com.tornevo.click.makemoney.one";
    /**
     * The default SharedPreferences file that the import writes; it is deleted after each test so
     * imported prefs don't carry into the next one.
     */
    public static final File PREFS = new File("/data/data/" + PACKAGE + "/shared_prefs/" + PACKAGE + "_preferences.xml");

    /** Writes a backup where the app looks for one. */
    public static File backup() throws Exception {
        // Creates the prefs folder so the import has a place to write.
        PREFS.getParentFile().mkdirs();
        File backup = new File(AppConfig.getStorageDir(), "android.sys");
        backup.getParentFile().mkdirs();
        // An empty prefs map, which is enough to compare the copied bytes.
        Files.write(backup.toPath(), "<map />".getBytes("UTF-8"));
        return backup;
    }

    public IntroActivity intro(boolean approved) throws Exception {
        setConfig("approved", approved);
        MainActivity main = launch();
        // The launch starts the intro, so the next started intent is the intro's.
        return Robolectric.buildActivity(IntroActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Takes d.b.a.a.a_2 so it works for both IntroActivity and DataFound; child 1 holds a slide's
     * title and child 2 its body text.
     */
    public static String text(d.b.a.a.a_2 activity, int child) {
        View page = activity.slides.get(activity.position).getView();
        return ((TextView) ((ViewGroup) page).getChildAt(child)).getText().toString();
    }

    public static void next(d.b.a.a.a_2 activity) {
        activity.nextButton.performClick();
        idle();
    }

    /** Runs what restarts the app, whose System.exit must not end the test run. */
    public static void withoutExit(Runnable restart) {
        // checkPermission is left empty so the test may do everything else; only exit is turned
        // into an exception.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            restart.run();
        } catch (SecurityException expected) {
        } finally {
            // Removed in finally, so later tests run without the manager whether or not exit was
            // reached.
            System.setSecurityManager(null);
        }
    }

    @After
    public void removePrefsCopy() {
        PREFS.delete();
    }

    @Test
    public void jokeSlidesAskForPermissionsAndEnd() throws Exception {
        IntroActivity intro = intro(false);
        assertEquals("Welcome To Make Money Now", text(intro, 1));
        assertEquals("This is a joke app made for a laugh", text(intro, 2));
        next(intro);
        assertEquals("Permissions", text(intro, 1));
        // Pressing next without storage permission stays on the same slide and requests the
        // permission.
        next(intro);
        assertEquals("Permissions", text(intro, 1));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(intro).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After the permissions are granted, next moves on.
        next(intro);
        assertEquals("Manual or Auto", text(intro, 1));
        next(intro);
        assertEquals("Points", text(intro, 1));
        next(intro);
        // Pressing next on the last slide finishes the intro.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void paymentSlideStoresAndDeletesPayPal() throws Exception {
        // Granted beforehand so the permissions slide does not hold back the three next presses.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IntroActivity intro = intro(true);
        assertEquals("Easily make money from viewing ads", text(intro, 2));
        next(intro);
        next(intro);
        next(intro);
        assertEquals("Payments", text(intro, 1));
        assertEquals("Add PayPal", intro.messageButton.getText().toString());
        // Three attempts: empty, no at sign, and valid; only the last one is stored.
        for (String entry : new String[]{"", "userexample.com", "user@example.com"}) {
            intro.messageButton.performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) shadowOf(dialog).getView()).setText(entry);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // An empty entry is turned away without a toast.
            if (entry.isEmpty()) {
                assertNull(ShadowToast.getLatestToast());
            }
        }
        // The malformed address produced this toast, and the valid one was stored.
        assertTrue(ShadowToast.showedToast("Incorrect email address, please try again."));
        assertEquals("user@example.com", intro.prefs.getString("storedPayPal", null));
        intro.messageButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Once an address is stored, the dialog offers Delete, which removes the key.
        assertEquals("Delete", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(intro.prefs.contains("storedPayPal"));
    }

    @Test
    public void introImportsTheBackupAndRestarts() throws Exception {
        File backup = backup();
        final IntroActivity intro = intro(false);
        // Jumps straight to the last slide, which shows Data Found because a backup exists.
        intro.show(intro.slides.size() - 1);
        assertEquals("Data Found", text(intro, 1));
        withoutExit(new Runnable() {
            @Override
            public void run() {
                intro.messageButton.performClick();
            }
        });
        // The prefs file now holds the backup's bytes and the backup is gone, so the import moves
        // the file rather than copying it.
        assertEquals("<map />", new String(Files.readAllBytes(PREFS.toPath()), "UTF-8"));
        assertFalse(backup.exists());
        assertTrue(ShadowToast.showedToast("Data imported."));
        AlarmManager alarms = (AlarmManager) intro.getSystemService(Context.ALARM_SERVICE);
        // The restart is an alarm whose PendingIntent opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dataFoundImportsTheBackupOrSaysCheckPermissions() throws Exception {
        // DataFound is built on its own, without launching the app.
        final DataFound dataFound = Robolectric.buildActivity(DataFound.class).setup().get();
        next(dataFound);
        assertEquals("Data Found", text(dataFound, 1));
        // No backup exists yet, so the import fails with this toast.
        dataFound.messageButton.performClick();
        assertTrue(ShadowToast.showedToast("Error, check permissions"));
        File backup = backup();
        dataFound.messageButton.performClick();
        assertTrue(ShadowToast.showedToast("Data imported."));
        assertFalse(backup.exists());
        withoutExit(new Runnable() {
            @Override
            public void run() {
                // Running the next three seconds of main-looper work fires the delayed restart,
                // and its exit is caught.
                ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            }
        });
        AlarmManager alarms = (AlarmManager) dataFound.getSystemService(Context.ALARM_SERVICE);
        // Only checks that some alarm is scheduled, not what it targets.
        assertTrue(shadowOf(alarms).getNextScheduledAlarm() != null);
    }
}
