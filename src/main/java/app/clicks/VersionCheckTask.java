/*
 * Loads the remote app configuration at startup and applies it to the main screen. The background
 * step passes encryptedSource to CipherUtils.decrypt with two different key strings, reads each
 * result through PayloadReader and parses both as JSON. The second JSON drives the ban settings
 * and the first fills every other AppConfig value; the step returns the approved flag, or null if
 * anything failed. On the UI side the preparing dialog opens before the background step and is
 * dismissed after it. A null result then brings up a connection alert; otherwise the update
 * prompts run, limits are copied into MainActivity, first-launch screens open and initServices
 * runs last.
 */
package app.clicks;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.tornevo.click.DataFound;
import com.tornevo.click.IntroActivity;
import com.tornevo.click.MainActivity;

import java.io.File;
import java.security.GeneralSecurityException;
import java.text.ParseException;

import app.security.crypto.CipherUtils;
import app.clicks.tasks.payload.PayloadReader;

import org.json.JSONObject;

public class VersionCheckTask extends AsyncTask {
    /**
     * Compared with config.appVersion; if the server sends 14, say, then 13 < 14 and the update
     * alert appears.
     */
    public int currentVersion = 13;
    public MainActivity activity;
    public AppConfig config;
    public String encryptedSource;
    public String firstPayload, secondPayload;
    public VersionCheckTask(MainActivity activity, AppConfig config, String encryptedSource) {
        this.activity = activity;
        this.config = config;
        this.encryptedSource = encryptedSource;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // config gets the activity before any setter runs.
        config.activity = activity;
        // Stays null unless every step below succeeds; onPostExecute reads null as a connection
        // problem.
        Boolean approved = null;
        try {
            firstPayload = CipherUtils.decrypt(encryptedSource, "9i3hFbH19qHSYB4UnFdRJXBk4tK21OgrJO+TyLeS6Nos+db//QeiJdj3CTlYhmCKZLep454Ag24d/JTgd1QCfQ==");
            secondPayload = CipherUtils.decrypt(encryptedSource, "9i3hFbH19qHSYB4UnFdRJXBk4tK21OgrJO+TyLeS6NoSW+kdmPB+vqI5Rl8n4PP4PjDa/hcxsARsBQ+wO2k2Qg==");
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        // Throwable is caught, so any read, parse or setter failure returns null; setters that ran
        // before the failure have already changed config.
        try {
            PayloadReader payloadReader = new PayloadReader(firstPayload);
            String response = payloadReader.read();
            payloadReader.finish();
            JSONObject json = new JSONObject(response);
            PayloadReader secondPayloadReader = new PayloadReader(secondPayload);
            String secondResponse = secondPayloadReader.read();
            secondPayloadReader.finish();
            JSONObject secondJson = new JSONObject(secondResponse);
            config.setAutoRootBan(secondJson);
            AppConfig.setManualBans(secondJson);
            config.setTotalScore(json);
            config.setMinWithdrawal(json);
            config.setMaxWithdrawal(json);
            config.setLink(json);
            config.setVersion(json);
            config.setClickPoints(json);
            config.setClicksPerHour(json);
            config.setInvalidClickPoints(json);
            config.setApproved(json);
            config.setServerUserId(json);
            config.setServerPassId(json);
            config.setServerAddress(json);
            config.setExternalLink(json);
            config.setExternalUpdateLink(json);
            config.setVersionCode(json);
            config.setPushTitle(json);
            config.setPushMessage(json);
            config.setMessageVersion(json);
            config.setSendUserIds(json);
            config.setIsAdMob(json);
            // Read after setApproved, so it reflects the first JSON.
            approved = config.getApproved();
        } catch (Throwable t) {
            Log.e("Extract", "An error has occurred while checking for updates", t);
        }
        return approved;
    }

    @Override
    public void onPreExecute() {
        activity.showPreparingDialog();
    }

    @Override
    public void onPostExecute(Object result) {
        Boolean approved = (Boolean) result;
        // isDestroyed exists only from API 17, so on older devices the UI step always proceeds; on
        // newer ones a destroyed activity is left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
        } else {
            activity.dismissPreparingDialog();
            if (approved == null) {
                activity.showAlert("Internet Connection?", "Please check if device has access to internet", "Try Again", null, 3, false, null);
            } else {
                // These checks are independent, so one run can queue several alerts, each with its
                // own numeric code.
                if (config.getPackageLink().startsWith("market")) {
                    activity.showAlert("Download Latest Version", "This app is now outdated. Please install our new release.", "ok", null, 5, false, null);
                }
                if (currentVersion < config.appVersion) {
                    activity.showAlert("New Version Available", "Update required to continue using application", "OK", null, 2, false, null);
                }
                if (config.getExternalLink().startsWith("http")) {
                    activity.showAlert("Download Latest Version", "We have decided to manage this app outside of the playstore. Please download the latest version and continue where you left off", "download", null, 6, false, config.getExternalLink());
                }
                // When getTotalScore is 0 the activity keeps the values it already had.
                if(config.getTotalScore() != 0) {
                    activity.pointsPerDollar = config.getTotalScore();
                    activity.maxRetries = config.getClickPoints();
                    activity.minWithdrawPoints = config.minClicks;
                    activity.clicksPerBatch = config.maxClicks;
                    activity.botEnabled = config.isAdMob;
                }
                // approved is non-null in this branch, so unboxing it cannot fail.
                if (approved) {
                    activity.payPalText.setVisibility(View.VISIBLE);
                }
                // With pointsPerDollar at 1000 this reads "1000 points / $1".
                activity.balanceText.setText(activity.pointsPerDollar + " points / $1");
                activity.balanceText.setVisibility(View.VISIBLE);
                // The default true shows the intro on the first run only; the flag is set to false
                // right after the intro starts, as with "message" below.
                if (activity.appPrefs.getBoolean("first_launch", true)) {
                    Intent intent = new Intent();
                    intent.setClass(activity.getApplicationContext(), IntroActivity.class);
                    intent.putExtra("EXTRA_APPROVAL", approved);
                    activity.startActivity(intent);
                    activity.appPrefs.edit().putBoolean("first_launch", false).apply();
                }
                if(activity.appPrefs.getBoolean("message", true)){
                    activity.showAlert("Info", "Clicking on an ad when you have ZERO ad clicks per hour will result in points being deducted.\n\nThis is to stop bots from using our application.", "I understand", null, 0, false, null);
                    activity.appPrefs.edit().putBoolean("message", false).apply();
                }
                // A file named android.sys in the storage directory opens the DataFound screen on
                // top.
                if(new File(AppConfig.getStorageDir() + "/" + "android.sys").exists()){
                    Intent intent = new Intent();
                    intent.setClass(activity.getApplicationContext(), DataFound.class);
                    activity.startActivity(intent);
                }
                // initServices runs after all config values have been copied; a ParseException
                // from it is only logged.
                try {
                    activity.initServices();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
