/*
 * Runs update-file downloads on background threads, keyed by an id in a static map that outlives
 * the manager instances. Each download writes to a .part file and renames it to the final name
 * once whole. Progress and the finish are posted to the manager that owns the download, and the
 * owner changes when another manager takes the id over. A file under its final name marks a
 * finished download; doCleanUp deletes it.
 */
package com.melsaro.mobilepoker.downloader;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.theme.FileManager;
import com.melsaro.mobilepoker.util.PokerLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a version's file from the update address into the app's files. A download is known by
 * its id and outlives the screen that started it: a later manager that starts the same id takes
 * over its progress.
 */
public class PokerDownloadManger {

    public enum FolderType {
        /**
         * Names a subfolder of the app's files directory. Lookups and cleanup try every value.
         */
        APP_UPDATE("app_update");

        private final String folderName;

        FolderType(String folderName) {
            this.folderName = folderName;
        }
    }

    private static final String TAG = PokerDownloadManger.class.getSimpleName();
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Shared by all managers for the life of the process, so a download started by one screen can
     * be found by the next.
     */
    private static final Map<String, Download> DOWNLOADS = new HashMap<>();

    private final Context context;
    private final DownloadProgress downloadProgress;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null while no dialog is shown, as for silent downloads or after onStop.
     */
    private ProgressDialog progressDialog;

    private static class Download {
        private final File file;
        private final boolean silent;
        /**
         * True from creation until the worker thread finishes. It is volatile because the worker
         * writes it and the main thread reads it.
         */
        private volatile boolean running = true;
        /**
         * Set by doCleanUp on the calling thread; the worker checks it before each read.
         */
        private volatile boolean cancelled;
        /**
         * The manager whose handler, dialog and listener get progress. It is replaced when another
         * manager takes over the download.
         */
        private PokerDownloadManger owner;

        private Download(File file, boolean silent, PokerDownloadManger owner) {
            this.file = file;
            this.silent = silent;
            this.owner = owner;
        }
    }

    public PokerDownloadManger(Context context, DownloadProgress downloadProgress) {
        // Uses the application context, which lives as long as the process, unlike the activity
        // passed in.
        this.context = context.getApplicationContext();
        this.downloadProgress = downloadProgress;
    }

    /**
     * Starts the download of newVersion's file, or takes over the download of the same id that
     * runs.
     */
    public void startDownload(String newVersion, FragmentActivity activity, String id, boolean isSilent, FolderType folderType, String title) {
        Download running = DOWNLOADS.get(id);
        if (running != null && running.running) {
            // Takes over the running download: its later progress and its finish go to this
            // manager's dialog and listener. The dialog follows the original download's silent
            // flag, not isSilent.
            running.owner = this;
            if (!running.silent) {
                showProgressDialog(activity, title);
            }
            downloadProgress.downloadAlreadyInProgress(running.silent);
            return;
        }
        // A finished or failed entry of the same id is replaced here.
        Download download = new Download(getFile(activity, id, folderType), isSilent, this);
        DOWNLOADS.put(id, download);
        if (!isSilent) {
            showProgressDialog(activity, title);
        }
        // For example, newVersion 3.1 fetches the update_url string followed by 3.1.apk.
        String url = activity.getString(R.string.update_url) + newVersion + ".apk";
        new Thread(() -> download(download, url, newVersion)).start();
    }

    public boolean isDownloadRunning(Context context, String id) {
        Download download = DOWNLOADS.get(id);
        return download != null && download.running;
    }

    public boolean isDownloadSilent(Context context, String id) {
        Download download = DOWNLOADS.get(id);
        return download != null && download.silent;
    }

    public boolean isDownloadFinished(Context context, String id, FolderType folderType) {
        // Only a whole download has its final name, so an existing file with no running download
        // counts as finished.
        return !isDownloadRunning(context, id) && getFile(context, id, folderType).exists();
    }

    /**
     * Removes the download's files. A running download is left alone unless cancelRunning is set.
     */
    public void doCleanUp(Context context, String id, boolean cancelRunning) {
        Download download = DOWNLOADS.get(id);
        if (download != null && download.running) {
            if (!cancelRunning) {
                return;
            }
            // The worker stops before its next read, deletes the .part file and reports onCancel.
            download.cancelled = true;
        }
        // Removed even while the worker runs, so isDownloadRunning is false at once.
        DOWNLOADS.remove(id);
        for (FolderType folderType : FolderType.values()) {
            File file = getFile(context, id, folderType);
            // Delete results are ignored, so missing files are no error.
            file.delete();
            getPartFile(file).delete();
        }
    }

    /**
     * Null when no file of the id is downloaded.
     */
    public Uri getUriForDownloadedFile(Context context, String id) {
        File file = findDownloadedFile(context, id);
        return file == null ? null : FileManager.getUriForFile(context, file);
    }

    public String getFilePathForDownloadedFile(Context context, String id) {
        File file = findDownloadedFile(context, id);
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * The screen stops: its progress dialog closes, the download goes on.
     */
    public void onStop(Context context) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showProgressDialog(FragmentActivity activity, String title) {
        // Dismisses any earlier dialog of this manager before the reference is replaced.
        onStop(activity);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(title);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A maximum of 100 matches the percentage the worker posts.
        progressDialog.setMax(100);
        // The back key cannot close it; it closes on onStop or when the download finishes.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private static File getFile(Context context, String id, FolderType folderType) {
        return new File(new File(context.getFilesDir(), folderType.folderName), id + ".apk");
    }

    private static File getPartFile(File file) {
        return new File(file.getPath() + ".part");
    }

    private static File findDownloadedFile(Context context, String id) {
        for (FolderType folderType : FolderType.values()) {
            File file = getFile(context, id, folderType);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    /**
     * Runs on the download's own thread; the file takes its name only once it is whole.
     */
    private static void download(Download download, String url, String newVersion) {
        File part = getPartFile(download.file);
        boolean complete = false;
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            // An HTTP error takes the same path as a network failure, through the catch below.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            ResponseBody body = response.body();
            // contentLength is -1 when the response gives no length, and progress then stays 0.
            long total = body.contentLength();
            download.file.getParentFile().mkdirs();
            try (InputStream input = body.byteStream(); OutputStream output = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                // Starts at -1, so the first chunk posts its percentage even when that is 0.
                int lastProgress = -1;
                int read;
                while (!download.cancelled && (read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                    done += read;
                    // For example, 8192 of 1000000 bytes gives 819200 / 1000000 = 0 percent.
                    // Because done is a long, done * 100 does not overflow for large files.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posts only when the whole percentage changes, about 101 times for a download
                    // of known length.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        // The lambda reads owner again when it runs, so after a takeover the
                        // progress goes to the new manager.
                        download.owner.mainHandler.post(() -> download.owner.onProgress(progress));
                    }
                }
            }
            // The streams are closed by this point, so the renamed file is complete. A cancelled
            // download is never renamed.
            complete = !download.cancelled && part.renameTo(download.file);
        } catch (IOException e) {
            PokerLog.i(TAG, "Download failed: " + e.getMessage());
        }
        if (!complete) {
            // A failure or a cancel leaves no partial file behind.
            part.delete();
        }
        // Set before the post, so the main-thread callbacks see the download as no longer running.
        download.running = false;
        // A copy is needed because the lambda cannot capture complete, which is reassigned.
        boolean finished = complete;
        download.owner.mainHandler.post(() -> download.owner.onFinished(download, finished, newVersion));
    }

    private void onProgress(int progress) {
        if (progressDialog != null) {
            // Silent downloads and stopped screens have no dialog, but the listener still gets
            // each percentage.
            progressDialog.setProgress(progress);
        }
        downloadProgress.onProgressChanged(progress);
    }

    private void onFinished(Download download, boolean complete, String newVersion) {
        // Closes the dialog of whichever manager owns the download when it ends.
        onStop(context);
        if (complete) {
            downloadProgress.onComplete(newVersion, FileManager.getUriForFile(context, download.file));
        } else {
            // Both failure and cancellation reach onCancel.
            downloadProgress.onCancel();
        }
    }
}
