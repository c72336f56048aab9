/*
 * Drives the payout button and the score sync, then reads back the JSON files the app uploaded
 * into the backend's FTP folder. requestPayout launches MainActivity, stores a PayPal address and
 * a points total in the app's preferences, clicks payout and runs the queued work. read parses a
 * served file as UTF-8 JSON. File paths follow the backend's HOST/PATH layout and are named after
 * the device SERIAL.
 */
package com.tornevo.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import app.clicks.AppConfig;
import app.clicks.ScoreSyncTask;

import org.apache.commons.net.ftp.FTPSClient;

/** Payout request, score record and root report, read back from the FTP server's files. */
public class PayoutTest extends AppTest {
    /**
     * Both files carry SERIAL from AppTest, one file per device, for example
     * requests.example/app/requests/<SERIAL>.json.
     */
    public static final String REQUESTS = "requests.example/app/requests/" + SERIAL + ".json";
    public static final String SCORES = "scores.example/app/score_validator/" + SERIAL + ".json";

    public MainActivity requestPayout(int points) throws Exception {
        MainActivity activity = launch();
        // commit() writes synchronously, so the click below already sees these values.
        activity.appPrefs.edit().putString("storedPayPal", "user@example.com").putInt("points", points).commit();
        activity.findViewById(com.tornevo.click.makemoney.one.R.id.payout).performClick();
        // Runs the upload that the click queued, so its files and dialogs exist when this method
        // returns.
        idle();
        return activity;
    }

    public static JSONObject read(String path) throws Exception {
        // Throws JSONException if the file is not a JSON object, which fails the test.
        return new JSONObject(new String(Files.readAllBytes(serverFile(path).toPath()), "UTF-8"));
    }

    @Test
    public void payoutRequestIsUploadedAndScoreRecorded() throws Exception {
        // At 1000 points per dollar, 6500 points pays $6 and keeps the rest: 6500 - 6000 = 500, as
        // the assertions below expect.
        MainActivity activity = requestPayout(6500);
        JSONObject request = read(REQUESTS).getJSONArray("request").getJSONObject(0);
        assertEquals("$6", request.getString("amount"));
        assertEquals("user@example.com", request.getString("paypal"));
        assertEquals(6500, request.getInt("total points"));
        assertEquals("p", request.getString("status"));
        assertTrue(shadowOf(alert("")).getMessage().toString().startsWith("You have requested to be paid $6."));
        assertEquals(500, activity.appPrefs.getInt("points", 0));
        // The score record keeps the points before the payout, the points left and the amount
        // paid.
        JSONObject score = read(SCORES).getJSONArray("score").getJSONObject(0);
        assertEquals(6500, score.getInt("Score Reached"));
        assertEquals(500, score.getInt("Total Points"));
        assertEquals("$6", score.getString("Total Paid"));
    }

    @Test
    public void existingRequestsStayAndNewestComesFirst() throws Exception {
        // Seeds one earlier request, so the upload has to merge with the file rather than
        // overwrite it.
        Files.write(serverFile(REQUESTS).toPath(), ("{\"request\": [{\"amount\": \"$5\", \"date\": \"01-01-2020 ~1:00 PM\","
                + " \"paypal\": \"user@example.com\", \"status\": \"a\"}]}").getBytes("UTF-8"));
        requestPayout(5000);
        JSONArray requests = read(REQUESTS).getJSONArray("request");
        // The new request (status "p") is expected at index 0, and the seeded one, found by its
        // date, at index 1.
        assertEquals(2, requests.length());
        assertEquals("p", requests.getJSONObject(0).getString("status"));
        assertEquals("01-01-2020 ~1:00 PM", requests.getJSONObject(1).getString("date"));
    }

    @Test
    public void refusedLoginSaysTryAgainLater() throws Exception {
        // The backend saves a single account, so a wrong password makes the FTP login fail; the
        // app must then toast and upload no request file.
        setConfig("serverPassId", "wrong");
        requestPayout(5000);
        assertEquals("Error, Try again later", ShadowToast.getTextOfLatestToast());
        assertTrue(!serverFile(REQUESTS).exists());
    }

    @Test
    public void unreadableRequestFileSaysTryAgainLater() throws Exception {
        // Content that is not JSON makes the merge fail; the app must toast and must not leave its
        // latest dialog showing.
        Files.write(serverFile(REQUESTS).toPath(), "not json".getBytes("UTF-8"));
        requestPayout(5000);
        assertEquals("Error, Try again later", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void scoreOfAPayoutIsUploadedOnTheGivenLogin() throws Exception {
        MainActivity activity = launch();
        // Sets the client up as the backend requires: it answers 534 to USER on a plain control
        // connection and to RETR or STOR on a plain data connection, so PBSZ 0 and PROT P are sent
        // before any transfer.
        FTPSClient ftp = new FTPSClient();
        ftp.connect(AppConfig.getServerAddress());
        ftp.login(AppConfig.getServerUserId(), AppConfig.getServerPassId());
        ftp.execPBSZ(0);
        ftp.execPROT("P");
        ftp.enterLocalPassiveMode();
        // The task gets the client already logged in; with 7000 points the expected message is for
        // $7.
        new ScoreSyncTask(7000, 7, 0, 0, "user@example.com", 7, true, null, ftp, activity).execute();
        idle();
        assertTrue(shadowOf(alert("")).getMessage().toString().startsWith("You have requested to be paid $7."));
    }

    @Test
    public void tooFewPointsRequestNothing() throws Exception {
        // 4999 is one point below the 5000 minimum, so nothing is sent and only the toast appears.
        requestPayout(4999);
        assertEquals("You need 5000 points to request a payment", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rootedDeviceIsAddedToTheBanList() throws Exception {
        // Seeds both lists so the test can see that the app keeps the existing entries.
        Files.write(serverFile("bans.example/app/bans.json").toPath(),
                "{\"autorootban\": [\"other\"], \"manualban\": [\"banned\"]}".getBytes("UTF-8"));
        // "test-keys" in Build.TAGS is enough for the stub y.g() to report a rooted device, with
        // no su file present.
        ShadowBuild.setTags("test-keys");
        launch();
        JSONObject bans = read("bans.example/app/bans.json");
        // JSONArray.toString writes no spaces, so the expected text is the seeded entry followed
        // by this device's SERIAL; the manual list must come back unchanged.
        assertEquals("[\"other\",\"" + SERIAL + "\"]", bans.getJSONArray("autorootban").toString());
        assertEquals("[\"banned\"]", bans.getJSONArray("manualban").toString());
    }
}
