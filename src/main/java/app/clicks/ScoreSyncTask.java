/*
 * Adds one dated history entry to this device's score JSON and sends the file back to the server.
 * Unless a payout is being requested, doInBackground opens an explicit-TLS FTP session when no
 * client was passed in and downloads the device's existing score file. onPostExecute then runs on
 * the UI thread: it creates an empty score file if none exists, appends the entry, sorts all
 * entries with DateOrderComparator and writes the formatted JSON. Once the write completes, it
 * starts a PayoutUploadTask with the same client, dialog and paths. When requestingPayout is true
 * nothing is downloaded or connected here, so the caller's ftpClient must already be logged in for
 * the upload that follows.
 */
package app.clicks;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.tornevo.click.MainActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.common.text.util.PathUtils;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPSClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreSyncTask extends AsyncTask {
    public FTPClient ftpClient;
    public MainActivity activity;
    public boolean requestingPayout;
    public OutputStream outputStream;
    /**
     * Connect timeout in milliseconds: 120000 is two minutes.
     */
    public int timeout = 120000;
    public String remoteScorePath, remoteScoreUrl;
    public String scorePath = AppConfig.getStorageDir() + "/score.json";
    public ProgressDialog progressDialog;
    public int scoreReached;
    public int totalPaid;
    public int totalPoints;
    public String paypal;
    public int amountToPay;
    public int adsClicked;

    /**
     * Set at construction and set again to the same path in doInBackground; the UI step reads and
     * rewrites this file.
     */
    public  File scoreFile = new File(scorePath);

    public ScoreSyncTask(int scoreReached,int totalPaid,int totalPoints, int adsClicked, String paypal, int amountToPay, boolean requestingPayout,
                  ProgressDialog progressDialog, FTPClient ftpClient, MainActivity activity) {
        this.scoreReached = scoreReached;
        this.totalPaid = totalPaid;
        this.totalPoints = totalPoints;
        this.adsClicked = adsClicked;
        this.paypal = paypal;
        this.amountToPay = amountToPay;
        this.requestingPayout = requestingPayout;
        this.progressDialog = progressDialog;
        this.ftpClient = ftpClient;
        // Both paths end in the device serial, so each device keeps its own score file; the URL
        // form at the next line is that file over HTTP, used only to test whether it exists yet.
        remoteScorePath = PathUtils.joinPath(PathUtils.startPath("/scores.example/app/score_validator/"), AppConfig.deviceSerial, ".json");
        remoteScoreUrl = PathUtils.joinPath(PathUtils.startPath("http://scores.example/app/score_validator/"), AppConfig.deviceSerial, ".json");
        this.activity = activity;
    }

    /**
     * FileWriter without append replaces the whole file. The upload starts from the finally block
     * and only when out was opened and the write finished. It runs on the UI thread from
     * onPostExecute, which is where AsyncTask.execute must be called.
     */
    public void writeJsonFile(File filePath, String jsonStr) {
        Log.e("App", "writeJsonFile");
        BufferedWriter out = null;
        boolean written = false;
        try {
            out = new BufferedWriter(
                    new FileWriter(filePath));
            out.write(jsonStr);
            written = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // upload only a file that was written whole
                if (out != null) {
                    out.close();
                    // The upload starts only after close has flushed the bytes to disk, so
                    // PayoutUploadTask reads the complete file; if close throws, no upload starts.
                    if (written) new PayoutUploadTask(amountToPay,progressDialog, false, ftpClient, remoteScorePath, scorePath, activity,requestingPayout).execute();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Returns true at once for payout requests, true when the server has no score file yet, and
     * otherwise whether the download succeeded.
     */
    @Override
    public Object doInBackground(Object[] params) {
        Boolean result = true;
        if (!requestingPayout) {
            boolean success = false;
            try {
                if (ftpClient == null) {
                    // explicit TLS: the login and the files travel encrypted
                    FTPSClient ftpsClient = new FTPSClient();
                    ftpClient = ftpsClient;
                    ftpClient.setConnectTimeout(timeout);
                    // Connect and login use the server address and credentials held by AppConfig.
                    ftpClient.connect(AppConfig.getServerAddress());
                    boolean login = ftpClient.login(AppConfig.getServerUserId(), AppConfig.getServerPassId());
                    if (login) {
                        // PBSZ 0 then PROT P, sent after a successful login, switch the data
                        // channel to encryption as well as the control channel, before any
                        // transfer.
                        ftpsClient.execPBSZ(0);
                        ftpsClient.execPROT("P");
                        // Passive mode has the client open the data connections, and binary type
                        // keeps the JSON bytes unchanged in transit.
                        ftpClient.enterLocalPassiveMode();
                        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                    }
                }
                // No score file on the server yet: start from a new local one
                if (!AppConfig.isUrlReachable(remoteScoreUrl)) {
                    // Returning true lets onPostExecute build the file; a file already at
                    // scorePath is used as it stands, and a missing one is created from the empty
                    // template.
                    scoreFile = new File(scorePath);
                    return true;
                }

                scoreFile = new File(scorePath);
                // Opening the stream empties the local file first, so a failed download leaves it
                // empty or partial; result is then false and onPostExecute does not parse it.
                outputStream = new FileOutputStream(scoreFile);
                try {
                    success = ftpClient.retrieveFile(remoteScorePath, outputStream);
                } finally {
                    outputStream.close();
                }
                Log.v("download notify result", String.valueOf(scoreFile));
                if (success)
                    Log.v("download notify result", "succeeded");
            } catch (SocketException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.v("download result", "failed");
            // success is still false when any exception was caught above.
            result = success;
        }
        return result;
    }

    @Override
    public void onPostExecute(Object result) {
        // false only when the download was attempted and failed.
        if((boolean) result) {
            Date date = Calendar.getInstance().getTime();
            // Day-month-year, a tilde, then 12-hour time with an AM/PM marker, always on Sydney
            // time, so every device stamps entries on one clock.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy ~h:mm a");
            dateFormat.setTimeZone(TimeZone.getTimeZone("Australia/Sydney"));
            String dateString = dateFormat.format(date);
            try {
                if (!scoreFile.exists()) {
                    Log.e("App", "file not exist");
                    // The template holds an empty "score" array, so getJSONArray below finds the
                    // key in a brand-new file.
                    scoreFile.createNewFile();
                    FileWriter fileWriter = new FileWriter(scoreFile, true);
                    fileWriter.write("{\n" +
                            "    \"score\": [\n" + "        \n" +
                            "    ]\n" +
                            "}");
                    fileWriter.flush();
                    fileWriter.close();
                }
                String content = AppConfig.readFile(scoreFile.toString());
                JSONObject obj = new JSONObject(content);
                JSONArray array = obj.getJSONArray("score");
                JSONObject object = new JSONObject();
                object.put("Date", dateString);
                object.put("Paypal", paypal);
                object.put("Ads Clicked", adsClicked);
                object.put("Score Reached", scoreReached);
                object.put("Total Points", totalPoints);
                // Stored as text with a dollar prefix, so 15 becomes "$15", unlike the numeric
                // fields beside it.
                object.put("Total Paid", "$" + totalPaid);
                array.put(object);
                JSONObject jsonsObj = new JSONObject();
                JSONArray jsonsArray = new JSONArray();
                // JSONArray has no sort, so the entries are copied into a list, sorted and copied
                // into a new array; both loops use array.length, which equals the list size.
                List<JSONObject> items = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    items.add(array.getJSONObject(i));
                }
                Collections.sort(items, new DateOrderComparator(this));
                for (int i = 0; i < array.length(); i++) {
                    jsonsArray.put(items.get(i));
                }
                jsonsObj.put("score", jsonsArray);
                // Writing the file also starts the upload, which dismisses the dialog when it
                // finishes.
                writeJsonFile(scoreFile, AppConfig.formatJson(jsonsObj.toString()));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "Error, Try again later", Toast.LENGTH_LONG).show();
                // No upload task will run after a failure here, so the dialog is dismissed in this
                // catch.
                if (progressDialog != null) progressDialog.dismiss();
            }
        } else {
            Toast.makeText(activity, "Error, Try again later", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        Log.e("App", "hello");
        // Same null-dialog rule as the upload task; otherwise the dialog is made non-cancelable
        // during the sync.
        if (progressDialog == null) return;
            progressDialog.setMessage("Almost done..");
            progressDialog.setCancelable(false);
    }

}
