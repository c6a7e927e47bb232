package com.melsaro.mobilepoker.communication.server.messages.data;

/**
 * The server's configuration: its platform version and the app version it offers.
 */
public class ServerConfigData {

    private int platformVersion;
    private String appVersion;
    private boolean forceUpdate;

    public int getPlatformVersion() {
        return platformVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
