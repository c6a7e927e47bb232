/*
 * Screen that, once the game service connects, shows the active table's name and its players, one
 * per line, using the same layout in every orientation.
 */
package com.melsaro.mobilepoker.ui.table;

import android.text.TextUtils;

import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.communication.server.messages.data.TableData;
import com.melsaro.mobilepoker.core.data.PokerData;
import com.melsaro.mobilepoker.ui.stockUI.ScreenOrientation;
import com.melsaro.mobilepoker.ui.stockUI.StockActivity;
import com.melsaro.mobilepoker.ui.views.text.PokerTextView;

/**
 * Shows the active table: its name and the players seated at it.
 */
public class PokerTableActivity extends StockActivity {

    @Override
    protected int getLayout(ScreenOrientation screenOrientation) {
        return R.layout.activity_poker_table;
    }

    @Override
    protected void onGameServiceConnected(PokerData pokerData) {
        super.onGameServiceConnected(pokerData);
        TableData table = pokerData.getActiveTable();
        // No active table means nothing to show, so the screen finishes, and the return keeps the
        // lines below from reading a null table.
        if (table == null) {
            finish();
            return;
        }
        ((PokerTextView) findViewById(R.id.table_name)).setText(table.getName());
        ((PokerTextView) findViewById(R.id.table_players)).setText(TextUtils.join("\n", table.getPlayers()));
    }
}
