package com.melsaro.mobilepoker.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.receiver.TournamentStartingReceiver;
import com.melsaro.mobilepoker.service.FlavorGameService;
import com.melsaro.mobilepoker.ui.launcher.LauncherActivity;
import com.melsaro.mobilepoker.ui.lobby.standard.LobbyActivity;
import com.melsaro.mobilepoker.ui.lobby.tile.TileLobbyActivity;
import com.melsaro.mobilepoker.ui.stockUI.PokerActivityCreator;
import com.melsaro.mobilepoker.util.DateUtil;
import com.melsaro.mobilepoker.util.PokerLog;

import java.util.Date;

/**
 * Class which allows to post a notifications.
 */
public class NotificationController {

    /**
     * An {@link Intent} extra key constant to be used to identify which table
     * "it's my turn" belongs to.
     */
    public static final String NOTIFICATION_TABLE_ID = "notification_table_id";

    /**
     * An {@link Intent} extra key constant to be used to identify which table
     * type "it's my turn" belongs to.
     */
    public static final String NOTIFICATION_TABLE_TYPE = "notification_table_type";

    /**
     * An {@link Intent} extra key constant to be used to identify whether the tile lobby is enabled or not.
     */
    public static final String TILE_LOBBY_ENABLED = "tile_lobby_enabled";


    /**
     * Request code constant for the foreground notification.
     */
    public static final int FOREGROUND_NOTIFICATION_ID = 9002;

    /**
     * Base notification ID and request code for the "Tournament is starting" notification.
     */
    public static final int TOURNAMENT_STARTING_NOTIFICATION_ID = 9999;

    /**
     * Request code constant for the kill app action of the foreground notification.
     */
    public static final int KILL_ME_NOTIFICATION_ID = 9003;

    /**
     * {@link Intent} extra key constant for getting/setting tournamentID for a notification.
     */
    public static final String TOURNAMENT_ID = "tournament_id";

    /**
     * {@link Intent} extra key constant for getting/setting tournamentName for a notification.
     */
    public static final String TOURNAMENT_NAME = "tournament_name";

    /**
     * Notification ID and request code for the "it's your turn" notification.
     */
    private static final int PLAYER_TURN_CHANGE_NOTIFICATION_ID = 9001;

    /**
     * Static reference to store the {@link NotificationController} singleton.
     */
    private static NotificationController notificationController;

    /**
     * Application {@link Context} needed for {@link #getNotificationManger()}.
     */
    private final Context appContext;

    /**
     * Holds whether the application is in the background or the foreground.
     */
    private boolean isApplicationInBackground = false;

    /**
     * Private constructor to force use of {@link #createInstance(Context)}.
     *
     * @param context A {@link Context} to use to create system notification services.
     */
    private NotificationController(Context context) {
        // Kept for the lifetime of the singleton and used to build system services and
        // PendingIntents, so it should be the application context, not an activity.
        appContext = context;
        // Channels are set up before any notification looks up a channel ID.
        ChannelManager.getInstance().applicationInit(context);
    }

    /**
     * Static method to create a {@link NotificationController} singleton.
     *
     * @param context An application {@link Context} to use for {@link NotificationController}.
     */
    public static void createInstance(Context context) {
        // Each call replaces the singleton. getInstance returns null until this has run once.
        notificationController = new NotificationController(context);
    }

    /**
     * Static method to return the singleton {@link NotificationController} reference.
     *
     * @return {@link NotificationController} singleton reference
     */
    public static NotificationController getInstance() {
        return notificationController;
    }

    /**
     * Returns an instance of {@link NotificationManager} for posting notifications.
     */
    private NotificationManager getNotificationManger() {
        return (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Sets whether the application is in the background or the foreground.
     *
     * @param isApplicationInBackground {@code True} if the application is in the background; {@code False} if
     *                                  the application is in the foreground.
     */
    public void setIsApplicationInBackground(boolean isApplicationInBackground) {
        this.isApplicationInBackground = isApplicationInBackground;
    }

    /**
     * Handles language change by notifying the channel manager.
     */
    public void handleLanguageChange() {
        ChannelManager.getInstance().languageChanged(appContext);
    }


    /**
     * Cancel an already scheduled alarm
     *
     * @param tournamentID   tournament ID
     * @param tournamentName tournament name
     * @param isTileLobby    is tile lobby enabled
     */
    public void cancelScheduledTournamentNotification(int tournamentID, String tournamentName, boolean isTileLobby) {
        // PokerAlarmManager holds no state of its own, so a new instance per call is enough.
        // Cancelling works by rebuilding the matching PendingIntent.
        new PokerAlarmManager(appContext).cancelAlarm(tournamentID, tournamentName, isTileLobby);
    }

    /**
     * Method to schedule alarm
     *
     * @param tournamentID   tournament ID
     * @param tournamentName tournament name
     * @param date           tournament start date and time
     * @param isTileLobby    is tile lobby enabled
     */
    public void scheduleTournamentNotification(int tournamentID, String tournamentName, Date date, boolean isTileLobby) {
        new PokerAlarmManager(appContext).scheduleAlarm(tournamentID, tournamentName, date, isTileLobby);
    }

    /**
     * Posts the "it's your turn" notification while the application is in the background.
     *
     * @param tableId       The ID of the table for which to create the notification (i.e. the
     *                      table where it is the user's turn).
     * @param tableType     table type
     * @param playerName    active player name
     * @param isTileLobbyEnabled is tile lobby enabled or not
     */
    public void createPlayerTurnChangeNotification(int tableId, int tableType, String playerName, boolean isTileLobbyEnabled) {
        // isApplicationInBackground starts as false, so no turn notification is posted until
        // setIsApplicationInBackground(true) is called.
        if (!this.isApplicationInBackground) {
            return;
        }

        String notificationChannelId = ChannelManager.getInstance().getChannelIdForPlayerTurnNotification();
        Intent notificationIntent;
        if (isTileLobbyEnabled) {
            notificationIntent = PokerActivityCreator.getIntent(this.appContext, TileLobbyActivity.class);
        } else {
            notificationIntent = PokerActivityCreator.getIntent(this.appContext, LobbyActivity.class);
        }
        notificationIntent.putExtra(NOTIFICATION_TABLE_ID, tableId);
        notificationIntent.putExtra(NOTIFICATION_TABLE_TYPE, tableType);

        // The fixed request code together with FLAG_UPDATE_CURRENT gives all turn notifications
        // one shared PendingIntent whose extras are overwritten. Tapping any of them opens the
        // most recently reported table.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, PLAYER_TURN_CHANGE_NOTIFICATION_ID, notificationIntent, getFlags());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, notificationChannelId).setSmallIcon(R.mipmap.notification_icon)
                .setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setContentTitle(appContext.getString(R.string.app_name))
                .setContentText(appContext.getResources().getString(R.string.player_turn_notification_text, playerName));
        // Reusing the same ID replaces the previous turn notification instead of stacking a new
        // one.
        this.getNotificationManger().notify(PLAYER_TURN_CHANGE_NOTIFICATION_ID, builder.build());
    }

    /**
     * Posts the "Tournament is starting" notification.
     *
     * @param name           tournament name to populate the text in the notification.
     * @param tournamentID   The ID of the tournament is starting.
     * @param isTileLobbyEnabled is tile lobby enabled or not
     */
    public void createTournamentStartingNotification(String name, int tournamentID, boolean isTileLobbyEnabled) {


        String notificationChannelId = ChannelManager.getInstance().getChannelIdForTournamentStartingNotification();

        Intent notificationIntent;
        if (isTileLobbyEnabled) {
            notificationIntent = PokerActivityCreator.getIntent(this.appContext, TileLobbyActivity.class);
        } else {
            notificationIntent = PokerActivityCreator.getIntent(this.appContext, LobbyActivity.class);
        }

        // One request code is shared by all tournaments. No extras are added, so the shared
        // PendingIntent only opens the lobby.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, TOURNAMENT_STARTING_NOTIFICATION_ID, notificationIntent, getFlags());

        String notificationText = appContext.getResources().getString(R.string.tournament_starting_notification_text, name);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, notificationChannelId).setSmallIcon(R.mipmap.notification_icon)
                .setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setContentTitle(appContext.getString(R.string.app_name))
                .setContentText(notificationText);
        // Offsetting by the base ID gives each tournament its own notification. For example, ID 5
        // posts as 10004. Non-negative IDs stay at 9999 and above, clear of 9001–9003. IDs above
        // Integer.MAX_VALUE - 9999 wrap to negative values.
        this.getNotificationManger().notify(tournamentID + TOURNAMENT_STARTING_NOTIFICATION_ID, builder.build());
    }

    /**
     * Clears all notifications from the notification manager.
     */
    public void clearAllNotifications() {
        // This cancels every notification this app has posted, including turn and tournament
        // notifications.
        getNotificationManger().cancelAll();
    }

    /**
     * Builds the notification for the foreground service. Tapping it opens the launcher, and its
     * action sends the kill request to FlavorGameService.
     */
    public Notification getForegroundNotification() {

        String notificationChannelId = ChannelManager.getInstance().getChannelIdForForegroundNotification();

        Resources resources = appContext.getResources();

        Intent goToApp = new Intent(appContext, LauncherActivity.class);

        Intent killApp = new Intent(appContext, FlavorGameService.class);
        // The action string is how FlavorGameService tells this kill request apart from other
        // starts.
        killApp.setAction(FlavorGameService.LOCAL_KILL_APP_NOTIFICATION);

        // Different request codes keep the activity and service PendingIntents separate.
        PendingIntent goToAppPendingIntent = PendingIntent.getActivity(appContext, FOREGROUND_NOTIFICATION_ID, goToApp, getFlags());
        PendingIntent killAppPendingIntent = PendingIntent.getService(appContext, KILL_ME_NOTIFICATION_ID, killApp, getFlags());

        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, notificationChannelId);
        builder.setOngoing(true).setSmallIcon(R.mipmap.notification_icon).setContentIntent(goToAppPendingIntent).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true)
                .setContentTitle(resources.getString(R.string.app_name))
                .setContentText(resources.getString(R.string.foreground_notification_text, resources.getString(R.string.app_name)))
                .addAction(0, resources.getString(R.string.foreground_notification_action_kill), killAppPendingIntent);

        return builder.build();
    }

    /**
     * FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent. From Android
     * 12, a mutability flag is required, or creating the PendingIntent throws
     * IllegalArgumentException. The guard is needed because FLAG_MUTABLE only exists on that
     * level.
     */
    private int getFlags() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return flags;
    }


    /**
     * Helper class for managing alarms.
     */
    static public class PokerAlarmManager {

        private static final String TAG = PokerAlarmManager.class.getSimpleName();
        /**
         * The action is part of intent matching, so cancelAlarm finds the scheduled PendingIntent
         * only if it sets this same value.
         */
        public static final String TOURNAMENT_STARTING_ACTION = "com.melsaro.cantobyte:TournamentStarting";

        /**
         * 60,000 ms is one minute, the lead time before tournament start.
         */
        private static final long MINUTE_IN_MILLIS = 60000;

        private final Context context;
        private final AlarmManager alarmManager;

        /**
         * Constructor
         *
         * @param context context
         */
        public PokerAlarmManager(Context context) {
            this.context = context;
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        /**
         * Helper method to call alarmManager.canScheduleExactAlarms() on Android 12 or later
         *
         * @return {@code True} if allowed, otherwise {@code False}
         */
        public boolean isAllowedScheduling() {
            boolean isAllowed = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Exact alarms need permission from Android 12. Earlier versions always allow
                // them.
                isAllowed = alarmManager.canScheduleExactAlarms();
            }
            PokerLog.d(TAG, "isAllowedScheduling: " + isAllowed);
            return isAllowed;
        }

        /**
         * Method to create tournament Starting intent
         *
         * @param tournamentID   tournament ID
         * @param tournamentName tournament name
         * @param isTileLobby    isTileLobby
         * @return intent
         */
        private Intent getTournamentStartingIntent(final int tournamentID, final String tournamentName, final boolean isTileLobby) {
            Intent tournamentStartingIntent = new Intent(context, TournamentStartingReceiver.class);
            tournamentStartingIntent.setAction(TOURNAMENT_STARTING_ACTION);

            tournamentStartingIntent.putExtra(TOURNAMENT_ID, tournamentID);
            tournamentStartingIntent.putExtra(TOURNAMENT_NAME, tournamentName);
            tournamentStartingIntent.putExtra(TILE_LOBBY_ENABLED, isTileLobby);

            return tournamentStartingIntent;
        }

        /**
         * Unlike getFlags, this omits FLAG_UPDATE_CURRENT. If a matching PendingIntent already
         * exists, it keeps its original extras, such as the tournament name.
         */
        private PendingIntent getTournamentStartingPendingIntent(Intent tournamentStartingIntent, int requestCode) {
            int flags = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags = PendingIntent.FLAG_MUTABLE;
            }
            return PendingIntent.getBroadcast(context, requestCode, tournamentStartingIntent, flags);
        }

        /**
         * Cancel already scheduled alarm for a tournamentID
         *
         * @param tournamentID   tournamentID
         * @param tournamentName tournamentName
         * @param isTileLobby    is tile lobby enabled
         */
        public void cancelAlarm(final int tournamentID, final String tournamentName, final boolean isTileLobby) {
            // Matching ignores extras, so only the action, receiver class and request code (the
            // tournament ID) have to equal those used when scheduling. The name and tile flag do
            // not affect which alarm is cancelled.
            PendingIntent tournamentStartingPendingIntent = getTournamentStartingPendingIntent(getTournamentStartingIntent(tournamentID, tournamentName,
                    isTileLobby), tournamentID);

            if (tournamentStartingPendingIntent != null) {
                // Cancels the PendingIntent itself and also removes any alarm registered with it.
                // Calling this when nothing was scheduled does nothing harmful.
                tournamentStartingPendingIntent.cancel();
                alarmManager.cancel(tournamentStartingPendingIntent);
                PokerLog.i(TAG, "Alarm canceled.");
            }
        }

        /**
         * Schedule the given alarm at 1 minute before the tournament starts.
         *
         * @param tournamentID   tournamentID
         * @param tournamentName tournamentName
         * @param date           date
         * @param isTileLobby    is tile lobby enabled
         */
        public void scheduleAlarm(final int tournamentID, final String tournamentName, final Date date, final boolean isTileLobby) {
            // Without exact-alarm permission, setAlarmClock throws SecurityException on Android 12
            // and later, so scheduling is skipped silently instead.
            if (!isAllowedScheduling()) {
                return;
            }

            // A tournament with no start date gets no alarm.
            if (date == null) {
                return;
            }

            // The Idea is to schedule the alarm at time tournament starts - 1 min
            long scheduleTimeInMilli = date.getTime() - MINUTE_IN_MILLIS;

            //Don't schedule if past
            if (System.currentTimeMillis() <= scheduleTimeInMilli) {
                // A start 20:00:00 gives an alarm at 19:59:00. A tournament starting within the
                // next minute, or already past, gets no alarm. A schedule time exactly equal to
                // now is still set.
                PokerLog.i(TAG, "Scheduling alarm at: " + DateUtil.millisToDateTime(scheduleTimeInMilli));

                PendingIntent tournamentStartingPendingIntent = getTournamentStartingPendingIntent(getTournamentStartingIntent(tournamentID, tournamentName,
                        isTileLobby), tournamentID);
                // The same PendingIntent serves as the alarm-clock show intent, so opening the
                // alarm from system UI fires the broadcast.
                AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(scheduleTimeInMilli, tournamentStartingPendingIntent);
                // setAlarmClock is exact and fires even in idle. Scheduling the same tournament
                // again replaces its earlier alarm, because the PendingIntent matches.
                alarmManager.setAlarmClock(alarmClockInfo, tournamentStartingPendingIntent);
            }
        }
    }

}
