package com.melsaro.mobilepoker.installers;

/**
 * Told how an app update goes; each method does nothing unless overridden.
 */
public interface InstallerCallback {

    default void onInstallResume(String version, boolean isSilent) {
    }

    default void onInstallProgress(String version, int progress, InstallerPhase phase) {
    }

    default void onInstallFinished(String version) {
    }

    default void onInstallCanceled(String version) {
    }
}
