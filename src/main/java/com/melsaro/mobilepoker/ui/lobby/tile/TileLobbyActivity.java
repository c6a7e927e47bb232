package com.melsaro.mobilepoker.ui.lobby.tile;

import com.melsaro.mobilepoker.ui.lobby.standard.LobbyActivity;

/**
 * The lobby that the settings' tile lobby option opens.
 */
public class TileLobbyActivity extends LobbyActivity {
}
