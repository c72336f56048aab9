/*
 * Runs the launcher screen. onCreate records the device serial, creates the storage folder, wires
 * the payout and history buttons and starts a version check whose alerts come back through
 * showAlert. Points and the PayPal address live in the default SharedPreferences under points and
 * storedPayPal: onResume redraws them and updateScore rewrites them. A payout request sends the
 * points through RequestUploader, and updateScore later subtracts what was paid and syncs the new
 * totals through ScoreSyncTask.
 */
package com.tornevo.click;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tornevo.click.database.History;
import com.tornevo.click.makemoney.one.R;

import java.io.File;
import java.text.ParseException;

import app.clicks.AppConfig;
import app.clicks.RequestUploader;
import app.clicks.ScoreSyncTask;
import app.clicks.UpdateDownloader;
import app.clicks.VersionCheckTask;
import b.u.y;

/** The launcher: the balance, the PayPal address, the points, a payout request and the history. */
public class MainActivity extends AppCompatActivity {
    /** FTP folder of the payout-request files, served over HTTP as AppConfig.adminKey. */
    public static final String REQUEST_DIR = "/requests.example/app/requests/";
    /** FTP path of the ban list that the version check reads over HTTP. */
    public static final String BAN_LIST = "/bans.example/app/bans.json";

    /**
     * 1000 points make one dollar and a payout needs at least 1000 points, so every allowed
     * request is worth at least one dollar.
     */
    public int pointsPerDollar = 1000, maxRetries, minWithdrawPoints = 1000, clicksPerBatch;
    public boolean botEnabled;
    public View payPalText;
    public TextView balanceText, pointsText;
    public SharedPreferences appPrefs;
    /**
     * Filled by the version check; showAlert reads its package link.
     */
    public AppConfig config = new AppConfig();
    public ProgressDialog preparingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Stored in AppConfig's static field before the version check at the end of this method is
        // started.
        AppConfig.deviceSerial = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // mkdirs returns false when the folder already exists; the result is ignored, so an
        // existing folder is fine.
        new File(AppConfig.getStorageDir()).mkdirs();
        balanceText = findViewById(R.id.balance);
        payPalText = findViewById(R.id.paypal);
        pointsText = findViewById(R.id.points);
        findViewById(R.id.payout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPayout();
            }
        });
        findViewById(R.id.history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, History.class));
            }
        });
        // Started last, after the serial and the folder are in place; its results reach this
        // screen through config and showAlert.
        new VersionCheckTask(this, config, getPackageName()).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume, so points and a PayPal address changed elsewhere, such as in the
        // intro's PayPal dialog, appear when the screen returns.
        pointsText.setText(appPrefs.getInt("points", 0) + " points");
        ((TextView) payPalText).setText("PayPal: " + appPrefs.getString("storedPayPal", "not added"));
    }

    public void requestPayout() {
        int points = appPrefs.getInt("points", 0);
        // Null, not an empty string, means no PayPal address; this check runs before the points
        // check.
        String payPal = appPrefs.getString("storedPayPal", null);
        if (payPal == null) {
            Toast.makeText(this, "Add your PayPal address first", Toast.LENGTH_LONG).show();
        } else if (points < minWithdrawPoints) {
            Toast.makeText(this, "You need " + minWithdrawPoints + " points to request a payment", Toast.LENGTH_LONG).show();
        } else {
            // Integer division drops the remainder: 2500 points ask for 2 dollars, and the full
            // 2500 points are passed as well.
            new RequestUploader(points / pointsPerDollar, false, true, null, REQUEST_DIR, AppConfig.adminKey, this,
                    points, 1, 0, payPal, appPrefs.getInt("adsClicked", 0), false).execute();
        }
    }

    public void showPreparingDialog() {
        // Indeterminate and not cancelable, so it stays on screen until dismissPreparingDialog
        // runs.
        preparingDialog = ProgressDialog.show(this, null, "Preparing..", true, false);
    }

    public void dismissPreparingDialog() {
        // Must come after showPreparingDialog; before that, preparingDialog is null.
        preparingDialog.dismiss();
    }

    /**
     * Positive-button actions depend on code: 2 and 5 open the config's package link, 3 reruns the
     * version check, and 6 downloads link into update.apk in the storage folder. Any other code,
     * and the negative button, only close the dialog.
     */
    public void showAlert(String title, String message, String positive, String negative, final int code,
                          boolean cancelable, final String link) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setCancelable(cancelable).setNegativeButton(negative, null)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (code == 2 || code == 5) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.getPackageLink())));
                        } else if (code == 3) {
                            new VersionCheckTask(MainActivity.this, config, getPackageName()).execute();
                        } else if (code == 6) {
                            ProgressDialog progress = new ProgressDialog(MainActivity.this);
                            progress.setMessage("Downloading..");
                            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progress.setCancelable(false);
                            // The download's progress dialog cannot be cancelled; DownloadTest
                            // shows the file saved at this path and an install intent following
                            // it.
                            new UpdateDownloader(MainActivity.this, progress, AppConfig.getStorageDir() + "/update.apk").execute(link);
                        }
                    }
                });
        builder.show();
    }

    /** Adds the points earned, takes off what was paid and records the score on the server. */
    public void updateScore(boolean requestingPayout, int pointsEarned, int amountPaid) {
        // Example: with 1500 stored, 200 earned and 1 dollar paid, scoreReached is 1700, points is
        // 700 and totalPaid rises by one; ScoreSyncTask receives 1700, the score before the payout
        // is taken off.
        int scoreReached = appPrefs.getInt("points", 0) + pointsEarned;
        int points = scoreReached - amountPaid * pointsPerDollar;
        int totalPaid = appPrefs.getInt("totalPaid", 0) + amountPaid;
        // apply updates the in-memory prefs at once and writes to disk in the background, so reads
        // right after this line see the new values.
        appPrefs.edit().putInt("points", points).putInt("totalPaid", totalPaid).apply();
        pointsText.setText(points + " points");
        new ScoreSyncTask(scoreReached, totalPaid, points, appPrefs.getInt("adsClicked", 0),
                appPrefs.getString("storedPayPal", null), amountPaid, requestingPayout, null, null, this).execute();
    }

    /** Reports a rooted device on the server's ban list. */
    public void initServices() throws ParseException {
        // The ban-list upload runs only when y.g() returns true, and it is sent with zero amount
        // and zero points.
        if (y.g()) {
            new RequestUploader(0, true, false, BAN_LIST, REQUEST_DIR, AppConfig.adminKey, this,
                    0, 0, 0, null, 0, false).execute();
        }
    }
}
