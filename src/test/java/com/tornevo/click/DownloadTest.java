/*
 * Checks the update path from the version check's Download Latest Version alert. The config's
 * externalLink names the file, and the positive button downloads it into the storage folder. A
 * successful download shows a toast and starts an install intent, while a 404 only shows a toast.
 */
package com.tornevo.click;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.clicks.AppConfig;

/** The update download from the version check's alert. */
public class DownloadTest extends AppTest {
    public MainActivity download(String link) throws Exception {
        setConfig("externalLink", link);
        MainActivity activity = launch();
        // Discards the activity that the launch started, so the next one read is whatever the
        // download starts.
        shadowOf(activity).getNextStartedActivity();
        // Throws NullPointerException if the version check showed no alert with this title.
        alert("Download Latest Version").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return activity;
    }

    @Test
    public void updateIsDownloadedAndInstallStarted() throws Exception {
        // Arbitrary bytes; the test only checks that the saved file matches them byte for byte.
        byte[] apk = {80, 75, 3, 4, 1, 2, 3};
        // The download link's host and path map to this folder under the backend root, so writing
        // here makes the link resolve.
        serverFile("downloads.example/app").mkdirs();
        Files.write(serverFile("downloads.example/app/update.apk").toPath(), apk);
        MainActivity activity = download("http://downloads.example/app/update.apk");
        assertEquals("File downloaded", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(apk, Files.readAllBytes(new File(AppConfig.getStorageDir(), "update.apk").toPath()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install opens the file through a content provider with this authority.
        assertEquals("com.tornevo.click.makemoney.one.provider", install.getData().getAuthority());
    }

    @Test
    public void missingUpdateSaysDownloadError() throws Exception {
        MainActivity activity = download("http://downloads.example/app/missing.apk");
        assertEquals("Download error: Server returned HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());
        // Null shows that no install was started after the failed download.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
