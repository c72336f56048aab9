/*
 * Launches MainActivity against the files the test backend serves and checks what the version
 * check does with them. It looks at the balance text, PayPal visibility, limits, alerts and the
 * activity started next. Each test first changes the served config or files through the AppTest
 * helpers, then launches. alert(text) gives the matching dialog, or null as the assertions show,
 * and idle() runs the work that a click queued.
 */
package com.tornevo.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Test;

import java.io.File;

import app.clicks.AppConfig;

/** The start and its version check. */
public class MainActivityTest extends AppTest {
    @Test
    public void versionCheckAppliesTheConfig() throws Exception {
        MainActivity activity = launch();
        // These values are expected to come from the served sample config; for example, the
        // balance line shows the rate "1000 points / $1".
        assertEquals("1000 points / $1", activity.balanceText.getText().toString());
        assertEquals(View.VISIBLE, activity.payPalText.getVisibility());
        assertEquals(5000, activity.minWithdrawPoints);
        assertEquals(10, activity.maxRetries);
        assertEquals(20, activity.clicksPerBatch);
        // The server address is also expected to come from the config, here the loopback name on
        // which the backend listens.
        assertEquals("localhost", AppConfig.getServerAddress());
        assertNotNull(alert("Info"));
        // The sample config must not raise the update alert.
        assertNull(alert("New Version Available"));
        // getNextStartedActivity removes the intent it returns, so the null check below proves
        // IntroActivity was the only activity started.
        Intent intro = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(intro.getBooleanExtra("EXTRA_APPROVAL", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unapprovedConfigHidesPayPalAndSecondLaunchSkipsIntro() throws Exception {
        setConfig("approved", false);
        // Takes the first launch's intro intent off the queue; the second launch must then start
        // nothing, so it is state left by the first launch that skips the intro.
        shadowOf(launch()).getNextStartedActivity();
        MainActivity activity = launch();
        // With approved set to false the PayPal line is removed from the layout, not just hidden.
        assertEquals(View.GONE, activity.payPalText.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noConfigAsksToTryAgain() throws Exception {
        // Served files live under HOST/PATH, so moving the config to the root takes it off its URL
        // and the fetch finds nothing.
        serverFile("config.example/app/config.json").renameTo(serverFile("config.json"));
        MainActivity activity = launch();
        assertEquals(View.GONE, activity.balanceText.getVisibility());
        // The file is put back before the retry, so the second attempt, queued by the positive
        // button and run by idle(), succeeds and fills in the balance.
        serverFile("config.json").renameTo(serverFile("config.example/app/config.json"));
        alert("Internet Connection?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1000 points / $1", activity.balanceText.getText().toString());
    }

    @Test
    public void unknownCipherTextFailsTheCheck() throws Exception {
        // Without its system property, CipherUtils.decrypt throws GeneralSecurityException for the
        // ban list's cipher text; the test expects the same connection alert as for a missing
        // config.
        System.clearProperty("CipherUtils." + BAN_LIST_CIPHER);
        launch();
        assertNotNull(alert("Internet Connection?"));
    }

    @Test
    public void newerVersionAndLinksRaiseTheirAlerts() throws Exception {
        // A versionCode of 14 in the served config is expected to count as newer than the app and
        // raise the update alert.
        setConfig("versionCode", 14);
        setConfig("link", "market://details?id=com.tornevo.click.makemoney.one");
        MainActivity activity = launch();
        // The positive button is expected to open the config's link, which shows up as the data of
        // the started intent.
        alert("New Version Available").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.tornevo.click.makemoney.one",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // After opening the link, the activity is expected to show a dialog saying the app is
        // outdated.
        assertEquals("This app is now outdated. Please install our new release.",
                shadowOf(alert("Download Latest Version")).getMessage().toString());
    }

    @Test
    public void backupStartsDataFound() throws Exception {
        // mkdirs comes first because createNewFile does not create missing parent folders; an
        // existing android.sys file is what sends the launch to DataFound.
        new File(AppConfig.getStorageDir()).mkdirs();
        new File(AppConfig.getStorageDir(), "android.sys").createNewFile();
        MainActivity activity = launch();
        assertEquals(DataFound.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
