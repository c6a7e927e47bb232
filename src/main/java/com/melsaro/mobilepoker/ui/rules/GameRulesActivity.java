package com.melsaro.mobilepoker.ui.rules;

import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.core.data.PokerData;
import com.melsaro.mobilepoker.ui.stockUI.WebViewActivity;

/**
 * The game rules page, at the address the settings give.
 */
public class GameRulesActivity extends WebViewActivity {

    @Override
    protected String getPokerTitle() {
        return getString(R.string.game_rules);
    }

    @Override
    protected void onGameServiceConnected(PokerData pokerData) {
        super.onGameServiceConnected(pokerData);
        loadWebView(pokerData.getSettings().getRulesUrl());
    }
}
