/*
 * Names the stages an install reports progress in; download is the only one.
 */
package com.melsaro.mobilepoker.installers;

public enum InstallerPhase {
    DOWNLOAD
}
