/*
 * Starts the app through LauncherActivity and checks where it leads: to the standard lobby by
 * default, to the tile lobby when the server settings enable it, and to the system exact alarm
 * page when that permission is missing.
 */
package com.melsaro.mobilepoker.ui.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.melsaro.mobilepoker.ui.lobby.standard.LobbyActivity;
import com.melsaro.mobilepoker.ui.lobby.tile.TileLobbyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PokerServer;
import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Rule
    public final PokerServer server = new PokerServer();

    @Test
    public void launcherOpensTheLobbyWithThePlayersData() throws Exception {
        assertEquals(LobbyActivity.class, StartApp.launch().get().getClass());
    }

    @Test
    public void launcherOpensTheTileLobbyWhenTheSettingsEnableIt() throws Exception {
        server.data().getAsJsonObject("settings").addProperty("tileLobbyEnabled", true);
        assertEquals(TileLobbyActivity.class, StartApp.launch().get().getClass());
    }

    @Test
    public void launcherOpensTheExactAlarmPageWhenAlarmsAreNotAllowed() {
        StartApp.allowNotifications();
        // Only notifications are allowed and the activity is only created. The first activity it
        // starts must therefore be the exact alarm request page for this package.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).create().get();
        Intent page = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, page.getAction());
        assertEquals("package:com.melsaro.mobilepoker", page.getDataString());
    }
}
