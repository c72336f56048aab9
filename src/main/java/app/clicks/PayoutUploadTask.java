/*
 * Uploads one local file to the server over an FTP client that is already connected, then reports
 * the result on the UI thread and deletes the local copy. The isRoot flag picks the pair of paths:
 * false sends localPath to remotePath, and true sends the file.json under the storage directory to
 * remoteRootPath. onPreExecute sets the dialog text and doInBackground returns whether the store
 * succeeded. onPostExecute then shows the payout alert and score update, but only for non-root
 * uploads with showPayoutDialog set, and dismisses the dialog last.
 */
package app.clicks;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.tornevo.click.MainActivity;

import java.io.File;
import java.io.FileInputStream;

import app.common.text.util.PathUtils;

import org.apache.commons.net.ftp.FTPClient;

public class PayoutUploadTask extends AsyncTask {
    public ProgressDialog progressDialog;
    public FTPClient ftpClient;
    public MainActivity activity;
    public FileInputStream inputStream;
    public String remotePath, remoteRootPath, localPath;
    public int amount;
    public Boolean isRoot;
    /**
     * Read only when isRoot is true; the name is fixed under the storage directory, so every root
     * upload sends the same local file.
     */
    public String localBanListPath = AppConfig.getStorageDir() + "/file.json";
    public boolean showPayoutDialog;

    /**
     * The only constructor that sets remoteRootPath, so it is the one to use when isRoot is true;
     * the other leaves that path null.
     */
    public PayoutUploadTask(int amount, ProgressDialog progressDialog, Boolean isRoot, FTPClient ftpClient, String remotePath, String remoteRootPath, MainActivity activity , String filePath, boolean showPayoutDialog) {
        this.progressDialog = progressDialog;
        this.amount = amount;
        this.isRoot = isRoot;
        this.ftpClient = ftpClient;
        this.remotePath = remotePath;
        this.remoteRootPath = remoteRootPath;
        this.activity = activity;
        this.localPath = filePath;
        this.showPayoutDialog = showPayoutDialog;
    }

    /**
     * Leaves remoteRootPath null, so it suits only isRoot false; ScoreSyncTask builds its upload
     * through this constructor with false.
     */
    public PayoutUploadTask(int amount, ProgressDialog progressDialog, boolean isRoot, FTPClient ftpClient, String remotePath, String filePath, MainActivity activity, boolean showPayoutDialog) {
        this.progressDialog = progressDialog;
        this.amount = amount;
        this.isRoot = isRoot;
        this.ftpClient = ftpClient;
        this.remotePath = remotePath;
        this.localPath = filePath;
        this.activity = activity;
        this.showPayoutDialog = showPayoutDialog;
    }


    /**
     * Returns the Boolean from storeFile; it stays false when any step throws, including opening
     * the local file.
     */
    @Override
    public Object doInBackground(Object[] params) {
        Log.e("App", "hello 2");
        boolean success = false;
        try {
            if (!isRoot) {
                Log.e("App", "!isRoot" + isRoot);
                inputStream = new FileInputStream(new File(localPath));
                success = ftpClient.storeFile(remotePath, inputStream);
            } else {
                inputStream = new FileInputStream(new File(localBanListPath));
                success = ftpClient.storeFile(remoteRootPath, inputStream);
            }
            // The local stream is closed before logout, so the whole file has been handed to the
            // server before the session ends.
            inputStream.close();
            if (success) {
                Log.v("upload result", "succeeded");
            }
            // Logout and disconnect end the session here, so the FTPClient passed in cannot be
            // reused for another transfer afterwards.
            ftpClient.logout();
            ftpClient.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    @Override
    public void onPostExecute(Object result) {
        Boolean success = (Boolean) result;
        Log.e("App", "hello 3");
        if (!isRoot) {
            // ScoreSyncTask passes its requestingPayout flag here, so a plain score sync shows no
            // alert and only deletes its file.
            if (showPayoutDialog) {
                if (success) {
                    // The amount goes straight after the dollar sign, so an amount of 20 reads
                    // "You have requested to be paid $20.".
                    String description = PathUtils.startPath("You have requested to be paid $")
                            .append(amount).append(".\n\n")
                            .append("Payments are usually every Monday GMT+10 but could take longer depending on the amount of users. " + "\n\n")
                            .append("Please refer to the applications 'History' tab for updates.\n\n Thank you.").toString();
                    activity.showAlert(null, description, "OK", null, 0,true, null);
                    // Runs only after a confirmed upload, so a failed payout request leaves the
                    // score untouched.
                    activity.updateScore(false, 0, amount);
                } else Toast.makeText(activity, "Error, Try again later", Toast.LENGTH_LONG).show();
            }
            // The local file is deleted whether or not the upload succeeded; the next score sync
            // downloads the server copy again.
            File file = new File(localPath);
            if (file.exists()) {
                if (file.delete()) {
                    PathUtils.printPath(PathUtils.startPath("file Deleted :"), localPath, System.out);
                } else {
                    PathUtils.printPath(PathUtils.startPath("file not Deleted :"), localPath, System.out);
                }
            }
        } else {
            File file = new File(localBanListPath);
            if (file.exists()) {
                if (file.delete()) {
                    PathUtils.printPath(PathUtils.startPath("file Deleted :"), localBanListPath, System.out);
                } else {
                    PathUtils.printPath(PathUtils.startPath("file not Deleted :"), localBanListPath, System.out);
                }
            }
        }
        // Dismissed after any alert has been queued, in both branches; a null dialog is allowed.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        Log.e("App", "hello");
        // The task also runs without a dialog, and then it sets no message.
        if (progressDialog == null) return;
        // Root uploads keep whatever message and cancelable setting the dialog already has.
        if (!isRoot) {
            progressDialog.setMessage("Finalising..");
            progressDialog.setCancelable(false);
        }
    }
}
