/*
 * Registers three notification channels with the system and hands out their ids to code that posts
 * notifications. One shared instance is used: applicationInit creates the channels, and
 * languageChanged creates them again so their visible names come from the strings of the new
 * language while the ids stay the same.
 */
package com.melsaro.mobilepoker.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.melsaro.mobilepoker.R;

/**
 * The app's three notification channels, named from the strings of the current language.
 */
public class ChannelManager {

    /**
     * The system keys channels by these ids, so changing one makes a new channel rather than
     * renaming the old one.
     */
    private static final String CHANNEL_PLAYER_TURN = "player_turn";
    private static final String CHANNEL_TOURNAMENT_STARTING = "tournament_starting";
    private static final String CHANNEL_FOREGROUND = "foreground";

    private static final ChannelManager INSTANCE = new ChannelManager();

    private ChannelManager() {
    }

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    public void applicationInit(Context context) {
        createChannels(context);
    }

    /**
     * Creating a channel again with the same id renames it.
     */
    public void languageChanged(Context context) {
        createChannels(context);
    }

    public String getChannelIdForPlayerTurnNotification() {
        return CHANNEL_PLAYER_TURN;
    }

    public String getChannelIdForTournamentStartingNotification() {
        return CHANNEL_TOURNAMENT_STARTING;
    }

    public String getChannelIdForForegroundNotification() {
        return CHANNEL_FOREGROUND;
    }

    private void createChannels(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_PLAYER_TURN,
                context.getString(R.string.channel_player_turn), NotificationManager.IMPORTANCE_HIGH));
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_TOURNAMENT_STARTING,
                context.getString(R.string.channel_tournament_starting), NotificationManager.IMPORTANCE_HIGH));
        // Low importance keeps the ongoing service notification quiet, while the turn and
        // tournament channels use high importance so their alerts can make sound and pop up.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_FOREGROUND,
                context.getString(R.string.channel_foreground), NotificationManager.IMPORTANCE_LOW));
    }
}
