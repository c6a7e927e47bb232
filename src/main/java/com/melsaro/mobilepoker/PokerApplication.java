/*
 * Creates the app-wide objects when the process starts and counts started screens, so the
 * notification controller learns when the app goes to the background. Screens reach the single
 * connection and the WebView keeper through the getters.
 */
package com.melsaro.mobilepoker;

import android.app.Application;
import android.content.res.Configuration;

import com.melsaro.mobilepoker.app_compose.app.RetainingController;
import com.melsaro.mobilepoker.core.data.PokerConnection;
import com.melsaro.mobilepoker.notification.NotificationController;
import com.melsaro.mobilepoker.util.PokerLog;

public class PokerApplication extends Application {

    public static final String APP_VERSION = "2.5.2.380";

    private PokerConnection pokerConnection;
    private RetainingController retainingController;
    private int startedScreens;

    @Override
    public void onCreate() {
        super.onCreate();
        PokerLog.init(this);
        // Created before the connection, whose turn and tournament messages call this instance.
        NotificationController.createInstance(this);
        pokerConnection = new PokerConnection(this);
        retainingController = new RetainingController(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NotificationController.getInstance().handleLanguageChange();
    }

    /**
     * Told by each screen's start and stop; with no screen started, the app is in the background.
     */
    public void onScreenStartChanged(boolean started) {
        // A count rather than a flag, so overlapping screens keep the app in the foreground until
        // the last one stops.
        startedScreens += started ? 1 : -1;
        NotificationController.getInstance().setIsApplicationInBackground(startedScreens == 0);
    }

    public PokerConnection getPokerConnection() {
        return pokerConnection;
    }

    public RetainingController getRetainingController() {
        return retainingController;
    }
}
