/*
 * Turns a tournament-starting alarm broadcast into a notification. It checks the action, requires
 * a name extra and an id extra, reads an optional tile-lobby flag, and passes all three to the
 * shared NotificationController instance.
 */
package com.melsaro.mobilepoker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melsaro.mobilepoker.notification.NotificationController;

public class TournamentStartingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A null context, a null intent or any other action is ignored without error.
            if (context != null
                    && intent != null
                    && NotificationController.PokerAlarmManager.TOURNAMENT_STARTING_ACTION.equals(intent.getAction())) {
                if (intent.getStringExtra(NotificationController.TOURNAMENT_NAME) == null) {
                    throw new IllegalStateException("Please provide tournament name!");
                }

                // -1 is the default when the extra is absent, so an id sent as -1 also counts as
                // missing.
                if (intent.getIntExtra(NotificationController.TOURNAMENT_ID, -1) == -1) {
                    throw new IllegalStateException("Please provide tournament id!");
                }

                final String tournamentName = intent.getStringExtra(NotificationController.TOURNAMENT_NAME);
                final int tournamentId = intent.getIntExtra(NotificationController.TOURNAMENT_ID, -1);
                final boolean isTileLobbyEnabled = intent.getBooleanExtra(NotificationController.TILE_LOBBY_ENABLED, false);

                NotificationController.getInstance().createTournamentStartingNotification(tournamentName, tournamentId, isTileLobbyEnabled);
            }
        } catch (Exception ex) {
            // Any failure, including the two missing-extra checks above, is recorded to
            // Crashlytics and swallowed, so no notification is shown and the receiver does not
            // crash.
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
