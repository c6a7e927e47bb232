package com.melsaro.mobilepoker.downloader;

import android.net.Uri;

/**
 * Told how a download goes, on the main thread.
 */
public interface DownloadProgress {

    void downloadAlreadyInProgress(boolean isSilent);

    void onProgressChanged(int progress);

    void onComplete(String newVersion, Uri downloadFilePath);

    void onCancel();
}
