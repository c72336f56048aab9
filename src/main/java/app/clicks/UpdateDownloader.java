/*
 * Downloads a file over HTTP to filePath and then opens it with the Android package installer.
 * onPreExecute takes a partial wake lock and shows the caller's dialog. doInBackground streams the
 * body and publishes percentages. onPostExecute releases the lock, dismisses the dialog, and
 * either reports the error or launches the install intent. doInBackground returns null on success
 * and an error message otherwise.
 */
package app.clicks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tornevo.click.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateDownloader extends AsyncTask<String, Integer, String> {

    public MainActivity activity;

    /**
     * Held from onPreExecute until onPostExecute, so the CPU keeps running while the screen is
     * off.
     */
    public PowerManager.WakeLock wakeLock;

    public ProgressDialog progressDialog;

    public String filePath;

    public UpdateDownloader(MainActivity activity, ProgressDialog pd, String filePath) {

        this.activity = activity;

        this.progressDialog = pd;

        this.filePath = filePath;

    }

    @Override
    public String doInBackground(String... sUrl) {

        InputStream input = null;

        OutputStream output = null;

        HttpURLConnection connection = null;
        try {

            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {

                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();

            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();

            output = new FileOutputStream(filePath);

            // Only count bytes are written on each pass, because a read may fill just part of the
            // 4096-byte buffer.
            byte data[] = new byte[4096];

            long total = 0;

            int count;

            while ((count = input.read(data)) != -1) {

                // stop if the task was cancelled
                if (isCancelled()) {

                    input.close();

                    return null;

                }

                total += count;

                // publishing the progress....
                if (fileLength > 0) { // only if total length is known

                    // total is a long, so total * 100 cannot overflow an int on large files. For
                    // example, 2048 of 8192 bytes publishes 25.
                    publishProgress((int) (total * 100 / fileLength));
                }

                output.write(data, 0, count);

            }

        } catch (Exception e) {

            return e.toString();

        } finally {

            try {

                // Errors while closing are ignored, so the result already returned or computed
                // stands.
                if (output != null) output.close();

                if (input != null) input.close();

            } catch (IOException ignored) {

            }

            if (connection != null)

                connection.disconnect();

        }

        return null;

    }

    @Override
    public void onPreExecute() {

        super.onPreExecute();

        // take CPU lock to prevent CPU from going off if the user presses the power button
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);

        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                UpdateDownloader.class.getName());

        wakeLock.acquire();

        progressDialog.show();

    }

    @Override
    public void onProgressUpdate(Integer... progress) {

        super.onProgressUpdate(progress);

        // The first update switches the dialog from indeterminate to a 0–100 bar that matches the
        // published percentages. If the length was unknown, this never runs.
        progressDialog.setIndeterminate(false);

        progressDialog.setMax(100);

        progressDialog.setProgress(progress[0]);

    }

    @Override
    public void onPostExecute(String result) {

        wakeLock.release();

        progressDialog.dismiss();

        // A non-null result is an error message, and no install is attempted.
        if (result != null) {

            Toast.makeText(activity, "Download error: " + result, Toast.LENGTH_LONG).show();

            return;

        }

        Toast.makeText(activity, "File downloaded", Toast.LENGTH_SHORT).show();

        Uri uri = Uri.fromFile(new File(filePath));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            uri = FileProvider.getUriForFile(activity, "com.tornevo.click.makemoney.one.provider",
                    new File(filePath));

        }

        Log.d("hello", String.valueOf(uri));

        Intent intentUpdate = new Intent(Intent.ACTION_VIEW, uri);

        intentUpdate.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);

        // Sets the data and the MIME type together. The package-archive type routes the intent to
        // the installer.
        intentUpdate.setDataAndType(uri, "application/vnd.android.package-archive");

        intentUpdate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Lets the installer read the content URI that the FileProvider serves.
        intentUpdate.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        activity.startActivity(intentUpdate);

    }

}
