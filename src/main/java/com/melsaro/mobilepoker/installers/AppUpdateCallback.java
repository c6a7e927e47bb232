package com.melsaro.mobilepoker.installers;

/**
 * Told by AppUpdateManager when the update file is downloaded or its download fails; does nothing
 * unless overridden.
 */
public interface AppUpdateCallback {

    default void onDownloadComplete(boolean isForce) {
    }

    default void onDownloadCanceled(boolean isForce) {
    }
}
