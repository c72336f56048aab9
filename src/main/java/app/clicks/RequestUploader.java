/*
 * Creates or updates a JSON request file for this device and sends it back to an FTPS server.
 * onPreExecute may show a progress dialog. doInBackground logs in and downloads either this
 * device's request file or a named remote file. onPostExecute passes the downloaded file to
 * updateRequestFile. In the normal mode that method appends a pending payout entry and sorts
 * entries newest first. In manual mode it appends the device serial to the "autorootban" list
 * instead. writeFile saves the result and starts a PayoutUploadTask with the same logged-in
 * ftpClient, so the connection must outlive doInBackground.
 */
package app.clicks;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.tornevo.click.MainActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPSClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestUploader extends AsyncTask<String, Integer, Boolean> {

    /**
     * pointsPerAd, multiplier and bonusPoints combine into the entry's "total points". points
     * becomes the "$" amount in the normal mode, and adsClicked is stored unchanged.
     */
    public int points, pointsPerAd, multiplier, bonusPoints, adsClicked;

    /**
     * Applied only to the connect call, not to login or transfers.
     */
    public int timeoutMs = 120000;

    /**
     * Device-specific file in the storage dir. It is the download target in the normal mode, and
     * its path is handed to the upload task in both modes.
     */
    public String localPath = AppConfig.getStorageDir() + "/" + AppConfig.deviceSerial + ".json";

    public OutputStream outputStream;

    public String remoteFileName, remoteRequestPath, remoteBanPath, paypalEmail;

    public MainActivity activity;

    public ProgressDialog progressDialog;

    public File downloadedFile;

    /**
     * Opened and logged in by doInBackground, then passed on by writeFile, so the upload reuses
     * this session.
     */
    public FTPSClient ftpClient;

    /**
     * manualMode picks one of two flows through every method. showProgress only matters in manual
     * mode, because the normal mode always shows the dialog.
     */
    public Boolean manualMode, showProgress;

    public boolean silent;

    public RequestUploader(int points, boolean manualMode, boolean progress, String remoteFileName,
                    String remoteDir, String serverBanDir, MainActivity activity, int pointsPerAd, int multiplier,
                    int bonusPoints, String paypalEmail, int adsClicked, boolean silent) {

        this.points = points;
        this.manualMode = manualMode;
        this.showProgress = progress;
        this.remoteFileName = remoteFileName;
        this.activity = activity;
        this.pointsPerAd = pointsPerAd;
        this.multiplier = multiplier;
        this.bonusPoints = bonusPoints;
        this.paypalEmail = paypalEmail;
        this.adsClicked = adsClicked;
        // Built by plain concatenation, so remoteDir and serverBanDir must already end with a path
        // separator.
        this.remoteRequestPath = remoteDir + AppConfig.deviceSerial + ".json";
        this.remoteBanPath = serverBanDir + AppConfig.deviceSerial + ".json";
        this.silent = silent;

    }

    @Override
    public void onPreExecute() {

        super.onPreExecute();

        // The dialog always exists in the normal mode, which lets onPostExecute and
        // updateRequestFile dismiss it there without a null check. In manual mode it exists only
        // when showProgress is true.
        if (!manualMode || showProgress) {

            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Creating request..");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }
    }

    @Override
    public Boolean doInBackground(String... arg0) {

        boolean status = false;
        try {

            // explicit TLS: the login and the files travel encrypted
            ftpClient = new FTPSClient();

            ftpClient.setConnectTimeout(timeoutMs);

            ftpClient.connect(AppConfig.getServerAddress());

            boolean login = ftpClient.login(AppConfig.getServerUserId(), AppConfig.getServerPassId());

            if (login) {

                // PBSZ 0 followed by PROT P must come after login and before any transfer so the
                // data channel is protected as well as the control channel.
                ftpClient.execPBSZ(0);

                ftpClient.execPROT("P");

                // Passive mode and binary type are set before retrieveFile so the JSON bytes are
                // copied unchanged.
                ftpClient.enterLocalPassiveMode();

                ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                // Manual mode always downloads. The normal mode downloads only when
                // isUrlReachable(remoteBanPath) is true; otherwise it takes the else branch below.
                if (AppConfig.isUrlReachable(remoteBanPath) || manualMode) {

                    if (!manualMode) {

                        downloadedFile = new File(localPath);

                        outputStream = new FileOutputStream(downloadedFile);

                        try {
                            // retrieveFile's result becomes status. The finally block closes the
                            // local stream even when the transfer throws.
                            status = ftpClient.retrieveFile(remoteRequestPath, outputStream);
                        } finally {
                            outputStream.close();
                        }

                        Log.v("download result", String.valueOf(downloadedFile));

                    } else {

                        // Manual mode always writes to the same file.json, replacing the previous
                        // copy.
                        downloadedFile = new File(AppConfig.getStorageDir() + "/file.json");

                        outputStream = new FileOutputStream(downloadedFile);

                        try {
                            status = ftpClient.retrieveFile(remoteFileName, outputStream);
                        } finally {
                            outputStream.close();
                        }

                        Log.v("download result", String.valueOf(downloadedFile));

                    }
                    if (status) {

                        Log.v("download result", "succeeded");

                    }
                } else {

                    // nothing to download: continue with the local request file
                    downloadedFile = new File(localPath);

                    // Reports success without a transfer, so onPostExecute edits whatever
                    // localPath holds. updateRequestFile creates that file if it is missing.
                    return true;

                }
            }

        } catch (Exception e) {

            // Any exception, including a failed connect, leaves status false. A failed login also
            // falls through and returns false.
            Log.v("download result", "failed");

            e.printStackTrace();

        }

        return status;

    }

    @Override
    public void onPostExecute(Boolean status) {

        if (!manualMode) {

            if (status) {

                updateRequestFile(downloadedFile, points, progressDialog, manualMode);

            } else {

                Toast.makeText(activity, "Error, Try again later", Toast.LENGTH_LONG).show();

                progressDialog.dismiss();

            }

        } else {

            if (status) {

                // Amount 0 and no dialog are passed, since the manual branch of updateRequestFile
                // uses neither.
                updateRequestFile(downloadedFile, 0, null, manualMode);

            }
        }
    }

    public void updateRequestFile(File requestFile, int amount, ProgressDialog progressDialog, Boolean manualMode) {

        if (!manualMode) {

            // For example, 10 points per ad × multiplier 2 + 5 bonus gives 25.
            int totalPoints = pointsPerAd * multiplier + bonusPoints;

            Date d = Calendar.getInstance().getTime();

            // Minute resolution, formatted in Sydney time whatever the device's zone is.
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy ~h:mm a");

            df.setTimeZone(TimeZone.getTimeZone("Australia/Sydney"));

            String dateString = df.format(d);

            try {

                // A missing file is seeded with an empty "request" array, so the parse below
                // always finds that key.
                if (!requestFile.exists()) {

                    Log.e("App", "file not exist");

                    requestFile.createNewFile();

                    FileWriter fileWriter = new FileWriter(requestFile, true);

                    BufferedWriter bufferWriter = new BufferedWriter(fileWriter);

                    bufferWriter.write("{\n" +
                            "    \"request\": [\n" +
                            "        \n" +
                            "    ]\n" +
                            "}");

                    bufferWriter.flush();
                    bufferWriter.close();

                }

                String parsedData = AppConfig.readFile(requestFile.toString());

                JSONObject requestFileObject = new JSONObject(parsedData);

                // Throws if "request" is absent or not an array. The catch below then shows the
                // error toast and dismisses the dialog.
                JSONArray requestFileArray = requestFileObject.getJSONArray("request");
                
                JSONObject obj = new JSONObject();

                obj.put("amount", "$" + amount);
                obj.put("date", dateString);
                obj.put("paypal", paypalEmail);
                obj.put("ads clicked", this.adsClicked);
                obj.put("total points", totalPoints);
                obj.put("status", "p");

                requestFileArray.put(obj);

                JSONObject root = new JSONObject();

                JSONArray sortedArray = new JSONArray();

                List<JSONObject> jsonValues = new ArrayList<>();

                for (int i = 0; i < requestFileArray.length(); i++) {

                    jsonValues.add(requestFileArray.getJSONObject(i));

                }

                // newest request first
                Collections.sort(jsonValues, new Comparator<JSONObject>() {

                    // No time zone is set here, so every date is parsed in the device's default
                    // zone. All entries use that same zone, so their relative order still holds.
                    public DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy ~h:mm a");

                    @Override
                    public int compare(JSONObject firstJsonObjects, JSONObject secondJsonObjects) {
                        // An entry whose date is missing or unparseable keeps this "now" value and
                        // sorts toward the front. Entries from the same minute compare equal and
                        // keep their order, because Collections.sort is stable.
                        Date firstDate = new Date(), secondDate = new Date();
                        try {
                            firstDate = dateFormat.parse(String.valueOf(firstJsonObjects.get("date")));
                            secondDate = dateFormat.parse(String.valueOf(secondJsonObjects.get("date")));
                        } catch (JSONException e) {
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Comparing the second date to the first reverses the natural order, so
                        // the newest entries come first.
                        return secondDate.compareTo(firstDate);
                    }
                });

                // requestFileArray.length() equals jsonValues.size() because every element was
                // copied above.
                for (int i = 0; i < requestFileArray.length(); i++) {

                    sortedArray.put(jsonValues.get(i));

                }

                root.put("request", sortedArray);

                String finalString = root.toString();

                finalString = AppConfig.formatJson(finalString);

                writeFile(requestFile, finalString, amount, progressDialog, manualMode);

            } catch (Exception e) {

                e.printStackTrace();

                Toast.makeText(activity, "Error, Try again later", Toast.LENGTH_LONG).show();

                progressDialog.dismiss();

            }
        } else {

            try {

                String parsedData = AppConfig.readFile(requestFile.toString());

                JSONObject requestFileObject = new JSONObject(parsedData);

                // Manual mode needs both arrays. If either is missing, getJSONArray throws, the
                // catch prints it, and nothing is written or uploaded.
                JSONArray autoRootBanJsonArray = requestFileObject.getJSONArray("autorootban");

                JSONArray manualBanJsonArray = requestFileObject.getJSONArray("manualban");

                // The serial is appended without checking for an existing entry, so each run adds
                // it again.
                autoRootBanJsonArray.put(AppConfig.deviceSerial);

                JSONObject newRequestFileObject = new JSONObject();

                newRequestFileObject.put("autorootban", autoRootBanJsonArray);

                newRequestFileObject.put("manualban", manualBanJsonArray);

                String newJson = newRequestFileObject.toString();

                // Adds blank lines after every '{', after every "]," and before every '}'.
                newJson = newJson.replace("{", "{\n\n");

                newJson = newJson.replace("],", "],\n\n");

                newJson = newJson.replace("}", "\n\n}");

                writeFile(requestFile, newJson, 0, null, manualMode);

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    public void writeFile(File requestFile, String finalString, int amount, ProgressDialog progressDialog, Boolean manualMode) {

        BufferedWriter writer = null;
        boolean written = false;
        try {

            // FileWriter without the append flag truncates the file, so finalString replaces the
            // whole content.
            writer = new BufferedWriter(new FileWriter(requestFile));

            writer.write(finalString);

            // Set only after write returns, so a failed write never triggers an upload.
            written = true;

        } catch (IOException e) {

            e.printStackTrace();

        } finally {

            // upload only a file that was written and closed whole
            if (writer != null) {

                try {

                    writer.close();

                    // The normal mode passes the amount and the dialog for the upload task to
                    // finish with. Manual mode also passes remoteFileName. Both pass !silent.
                    if (written && !manualMode) {

                        new PayoutUploadTask(amount, progressDialog, false,
                                ftpClient, remoteRequestPath, localPath, activity, !silent).execute(new String[0]);


                    } else if (written) {

                        new PayoutUploadTask(0, null, manualMode,
                                ftpClient, remoteRequestPath, remoteFileName, activity, localPath, !silent).execute(new String[0]);


                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed close counts as not written, so the error toast below still
                    // appears.
                    written = false;
                }
            }
            // progressDialog is null in manual mode, so manual failures show no toast.
            if (!written && progressDialog != null) {

                Toast.makeText(activity, "Error, Try again later", Toast.LENGTH_LONG).show();

                progressDialog.dismiss();

            }
        }
    }
}
