package com.melsaro.mobilepoker.installers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.melsaro.mobilepoker.PokerApplication;
import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.downloader.DownloadProgress;
import com.melsaro.mobilepoker.downloader.PokerDownloadManger;

/**
 * The class to create, manage and run the application AutoUpdate process.
 */
public class AppUpdateManager implements DownloadProgress {

    /**
     * The download app Manager.
     */
    private final PokerDownloadManger pokerDownloadManger;

    /**
     * Each constructor sets one of the two callbacks to an empty anonymous implementation, so
     * neither field is ever null and the event methods below can call both without null checks.
     */
    private final InstallerCallback installerCallback;

    private final AppUpdateCallback appUpdateCallback;

    private final boolean isForce;

    /**
     * The constructor to create the app update manager
     *
     * @param context           the application context.
     * @param installerCallback the install callback
     */
    public AppUpdateManager(@NonNull final Context context, @NonNull final InstallerCallback installerCallback, final boolean isForce) {
        // Passes this manager as the DownloadProgress listener, so download events come back
        // through the overridden methods below.
        this.pokerDownloadManger = new PokerDownloadManger(context, this);
        this.installerCallback = installerCallback;

        this.appUpdateCallback = new AppUpdateCallback() {
        };
        this.isForce = isForce;
    }

    /**
     * The constructor to create the app update manager
     *
     * @param activity            the activity that use app update manager.
     * @param appUpdateCallback the app update callback
     */
    public AppUpdateManager(@NonNull final FragmentActivity activity, @NonNull final AppUpdateCallback appUpdateCallback, final boolean isForce) {
        this.pokerDownloadManger = new PokerDownloadManger(activity, this);
        this.appUpdateCallback = appUpdateCallback;
        this.installerCallback = new InstallerCallback() {
        };
        this.isForce = isForce;
    }

    public boolean isForce() {
        return isForce;
    }

    ///////////////////////////////////////////////////////////////////////////
    //                  public helper access methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Method to start (install) an auto update process
     *
     * @param activity   Current activity
     * @param newVersion The new version number.
     * @param isSilent   If the download runs silently or not
     */
    @SuppressLint("StringFormatInvalid")
    public void startInstall(@NonNull final FragmentActivity activity, @NonNull final String newVersion, final boolean isSilent) {
        // Every pokerDownloadManger call in this class passes the app's version as the download
        // id, so the running, finished, cleanup and path queries all address the download started
        // here.
        this.pokerDownloadManger.startDownload(newVersion, activity, PokerApplication.APP_VERSION, isSilent, PokerDownloadManger.FolderType.APP_UPDATE,
                activity.getString(R.string.app_downloading));
    }

    /**
     * Resume download progress dialog.
     *
     * @param activity   the activity.
     * @param newVersion the new application version.
     * @return true, if the current installation is running or finished, otherwise false.
     */
    public boolean resumeInstall(final @NonNull FragmentActivity activity, @NonNull final String newVersion) {
        // A running download is restarted through startInstall with the silent flag it was started
        // with. Returns false only when the download is neither running nor finished.
        if (pokerDownloadManger.isDownloadRunning(activity, PokerApplication.APP_VERSION)) {
            startInstall(activity, newVersion, pokerDownloadManger.isDownloadSilent(activity, PokerApplication.APP_VERSION));
            return true;
        }
        return pokerDownloadManger.isDownloadFinished(activity, PokerApplication.APP_VERSION, PokerDownloadManger.FolderType.APP_UPDATE);
    }

    /**
     * Clean up.
     * remove the downloaded install files and other stuff.
     *
     * @param activity the activity that use app update manager.
     */
    public void cleanUp(@NonNull final FragmentActivity activity) {
        pokerDownloadManger.doCleanUp(activity, PokerApplication.APP_VERSION, false);
    }

    /**
     * Get URI for downloaded file.
     *
     * @param activity the activity that use app update manager.
     * @return URI to the app download.
     */
    public Uri getUriForDownloadedFile(@NonNull final FragmentActivity activity) {
        return pokerDownloadManger.getUriForDownloadedFile(activity, PokerApplication.APP_VERSION);
    }

    /**
     * Get file path for downloaded file.
     *
     * @param activity the activity that use app update manager.
     * @return the path to the app download.
     */
    public String getFilePathForDownloadedFile(@NonNull final FragmentActivity activity) {
        return pokerDownloadManger.getFilePathForDownloadedFile(activity, PokerApplication.APP_VERSION);
    }

    /**
     * Callback for activity-onStop.
     */
    public void onStop(final Context context) {
        this.pokerDownloadManger.onStop(context);
    }

    //////////////////////////////////////////////////////////////////
//                      download progress events
//////////////////////////////////////////////////////////////////

    @Override
    public void downloadAlreadyInProgress(boolean isSilent) {
        // The download manager reports a download that is already running here, and it is
        // forwarded to the installer as a resume.
        this.installerCallback.onInstallResume(PokerApplication.APP_VERSION, isSilent);

    }

    @Override
    public void onProgressChanged(int progress) {
        this.installerCallback.onInstallProgress(PokerApplication.APP_VERSION, progress, InstallerPhase.DOWNLOAD);
    }

    @Override
    public void onComplete(String newVersion, Uri downloadFilePath) {
        // The installer is told the install finished before the update callback runs. isForce is
        // passed through unchanged.
        this.installerCallback.onInstallFinished(PokerApplication.APP_VERSION);
        this.appUpdateCallback.onDownloadComplete(this.isForce);

    }

    @Override
    public void onCancel() {
        this.installerCallback.onInstallCanceled(PokerApplication.APP_VERSION);
        this.appUpdateCallback.onDownloadCanceled(this.isForce);
    }

    /**
     * Same check as the fallback in resumeInstall, but it never restarts a running download.
     */
    public boolean isAppDownloaded(@NonNull final FragmentActivity activity) {
        return pokerDownloadManger.isDownloadFinished(activity, PokerApplication.APP_VERSION, PokerDownloadManger.FolderType.APP_UPDATE);
    }
}
