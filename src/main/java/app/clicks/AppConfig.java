/*
 * Holds the app's settings in two scopes: static fields for the device serial, the manual ban list
 * and the server login, which every instance shares, and instance fields for values from the
 * remote config. Each setX(JSONObject) reads one key from a parsed config object. It throws
 * JSONException when that key is missing or has the wrong type and leaves the field unchanged, so
 * callers can apply keys one at a time. The static helpers check whether a URL answers, read a
 * file as text and pretty-print JSON for the rest of the program.
 */
package app.clicks;

import android.os.Environment;

import com.tornevo.click.MainActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import app.clicks.core.remote.JsonFetcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The app's settings: the device, the server folders and what the remote config sets. */
public class AppConfig {
    /**
     * Filled by MainActivity.onCreate from the platform's ANDROID_ID before that method starts the
     * version check.
     */
    public static String deviceSerial;
    /**
     * Base URL of the payout-request folder; MainActivity passes it to every RequestUploader
     * together with REQUEST_DIR.
     */
    public static String adminKey = "http://requests.example/app/requests/";
    /**
     * Starts empty, so nothing is banned until setManualBans runs; that method replaces the whole
     * array and never appends to it.
     */
    public static String[] manualBans = new String[0];
    /**
     * These are static but set through instance setters, so the last AppConfig to apply a config
     * decides what every caller of the static getters sees.
     */
    public static String serverAddress, serverUserId, serverPassId;

    public MainActivity activity;
    public boolean approved, isAdMob;
    /**
     * Each stays zero until its setter runs; minClicks is filled from the minWithdrawal key and
     * maxClicks from clicksPerHour.
     */
    public int totalScore, clickPoints, minClicks, maxClicks, appVersion, invalidClickPoints,
            maxWithdrawal, messageVersion;
    public String packageLink, externalLink, externalUpdateLink, version, pushTitle, pushMessage;
    /**
     * Kept as raw JSONArrays and, unlike manualBans, stored per instance.
     */
    public JSONArray autoRootBan, sendUserIds;

    /**
     * Hidden folder on shared storage; MainActivity creates it at start, the update download
     * writes update.apk here and the tests place the backup file here.
     */
    public static String getStorageDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/.cherryPop";
    }

    public static String getServerAddress() {
        return serverAddress;
    }

    public static String getServerUserId() {
        return serverUserId;
    }

    public static String getServerPassId() {
        return serverPassId;
    }

    public static boolean isUrlReachable(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // getResponseCode sends the request, so only an exact 200 counts; a redirect or an
            // error status returns false, and a connection failure ends in the catch.
            boolean reachable = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            connection.disconnect();
            return reachable;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the file's lines, each ending in a newline, and the stream is closed after reading;
     * a missing path makes the FileInputStream constructor throw FileNotFoundException.
     */
    public static String readFile(String path) throws IOException {
        return new JsonFetcher().readStream(new FileInputStream(path));
    }

    /**
     * Throws if the text is not a JSON object, for example an array; output is indented four
     * spaces per nesting level.
     */
    public static String formatJson(String json) throws JSONException {
        return new JSONObject(json).toString(4);
    }

    public static void setManualBans(JSONObject json) throws JSONException {
        // Read before the old array is replaced, so a config without manualban throws and keeps
        // the previous bans.
        JSONArray bans = json.getJSONArray("manualban");
        // Sized to the new list, so three entries give a three-slot array that the loop fills in
        // order.
        manualBans = new String[bans.length()];
        for (int i = 0; i < bans.length(); i++) {
            manualBans[i] = bans.getString(i);
        }
    }

    public void setAutoRootBan(JSONObject json) throws JSONException {
        autoRootBan = json.getJSONArray("autorootban");
    }

    public void setTotalScore(JSONObject json) throws JSONException {
        totalScore = json.getInt("totalScore");
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setMinWithdrawal(JSONObject json) throws JSONException {
        minClicks = json.getInt("minWithdrawal");
    }

    public void setMaxWithdrawal(JSONObject json) throws JSONException {
        maxWithdrawal = json.getInt("maxWithdrawal");
    }

    public void setLink(JSONObject json) throws JSONException {
        packageLink = json.getString("link");
    }

    public String getPackageLink() {
        return packageLink;
    }

    public void setVersion(JSONObject json) throws JSONException {
        version = json.getString("version");
    }

    public void setClickPoints(JSONObject json) throws JSONException {
        clickPoints = json.getInt("clickPoints");
    }

    public int getClickPoints() {
        return clickPoints;
    }

    public void setClicksPerHour(JSONObject json) throws JSONException {
        maxClicks = json.getInt("clicksPerHour");
    }

    public void setInvalidClickPoints(JSONObject json) throws JSONException {
        invalidClickPoints = json.getInt("invalidClickPoints");
    }

    public void setApproved(JSONObject json) throws JSONException {
        approved = json.getBoolean("approved");
    }

    public boolean getApproved() {
        return approved;
    }

    public void setServerUserId(JSONObject json) throws JSONException {
        serverUserId = json.getString("serverUserId");
    }

    public void setServerPassId(JSONObject json) throws JSONException {
        serverPassId = json.getString("serverPassId");
    }

    public void setServerAddress(JSONObject json) throws JSONException {
        serverAddress = json.getString("serverAddress");
    }

    public void setExternalLink(JSONObject json) throws JSONException {
        externalLink = json.getString("externalLink");
    }

    public String getExternalLink() {
        return externalLink;
    }

    public void setExternalUpdateLink(JSONObject json) throws JSONException {
        externalUpdateLink = json.getString("externalUpdateLink");
    }

    public void setVersionCode(JSONObject json) throws JSONException {
        appVersion = json.getInt("versionCode");
    }

    public void setPushTitle(JSONObject json) throws JSONException {
        pushTitle = json.getString("pushTitle");
    }

    public void setPushMessage(JSONObject json) throws JSONException {
        pushMessage = json.getString("pushMessage");
    }

    public void setMessageVersion(JSONObject json) throws JSONException {
        messageVersion = json.getInt("messageVersion");
    }

    public void setSendUserIds(JSONObject json) throws JSONException {
        sendUserIds = json.getJSONArray("sendUserIds");
    }

    public void setIsAdMob(JSONObject json) throws JSONException {
        isAdMob = json.getBoolean("isAdMob");
    }
}
