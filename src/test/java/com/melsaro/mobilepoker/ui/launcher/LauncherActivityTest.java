package com.melsaro.mobilepoker.ui.launcher;

import static org.junit.Assert.assertEquals;

import com.melsaro.mobilepoker.ui.lobby.standard.LobbyActivity;
import com.melsaro.mobilepoker.ui.lobby.tile.TileLobbyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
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
}
