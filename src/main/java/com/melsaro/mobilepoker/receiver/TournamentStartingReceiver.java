package com.melsaro.mobilepoker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melsaro.mobilepoker.notification.NotificationController;

public class TournamentStartingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any failure here, including the two missing-extra checks below, is recorded to
        // Crashlytics instead of being thrown, so a malformed broadcast never crashes the
        // receiver.
        try {
            if (context != null
                    && intent != null
                    && "com.melsaro.cantobyte:TournamentStarting".equals(intent.getAction())) {
                if (intent.getStringExtra("tournament_name") == null) {
                    throw new IllegalStateException("Please provide tournament name!");
                }

                // -1 is also the default, so an id sent explicitly as -1 is rejected as missing.
                if (intent.getIntExtra("tournament_id", -1) == -1) {
                    throw new IllegalStateException("Please provide tournament id!");
                }

                final String tournamentName = intent.getStringExtra("tournament_name");
                final int tournamentId = intent.getIntExtra("tournament_id", -1);
                final boolean isTileLobbyEnabled = intent.getBooleanExtra("tile_lobby_enabled", false);

                NotificationController.getInstance().createTournamentStartingNotification(tournamentName, tournamentId, isTileLobbyEnabled);
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
