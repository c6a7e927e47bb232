/*
 * Runs as a foreground service that shows the foreground notification, which keeps the process
 * alive while it runs. A start intent carrying the kill action clears notifications, closes the
 * poker connection, removes the service and ends the process; any other start leaves it running.
 */
package com.melsaro.mobilepoker.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.melsaro.mobilepoker.PokerApplication;
import com.melsaro.mobilepoker.notification.NotificationController;

/**
 * Keeps the app running in the foreground while the player is connected. Its notification's kill
 * action ends the app.
 */
public class FlavorGameService extends Service {

    public static final String LOCAL_KILL_APP_NOTIFICATION = "com.melsaro.mobilepoker.LOCAL_KILL_APP_NOTIFICATION";

    @Override
    public void onCreate() {
        super.onCreate();
        // The notification is posted in onCreate, as soon as the service exists.
        startForeground(NotificationController.FOREGROUND_NOTIFICATION_ID, NotificationController.getInstance().getForegroundNotification());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && LOCAL_KILL_APP_NOTIFICATION.equals(intent.getAction())) {
            NotificationController.getInstance().clearAllNotifications();
            ((PokerApplication) getApplication()).getPokerConnection().close();
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
            // Killing the process ends everything at once, so notifications are cleared and the
            // connection is closed before it.
            Process.killProcess(Process.myPid());
        }
        // START_STICKY asks the system to recreate the service after it is killed, passing a null
        // intent, which the null check above handles.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
