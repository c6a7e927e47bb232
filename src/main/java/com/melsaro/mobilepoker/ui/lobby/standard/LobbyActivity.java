package com.melsaro.mobilepoker.ui.lobby.standard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.communication.local.requests.messages.request.LocalChangeActiveTableRequest;
import com.melsaro.mobilepoker.core.data.PokerData;
import com.melsaro.mobilepoker.notification.NotificationController;
import com.melsaro.mobilepoker.ui.about.AboutActivity;
import com.melsaro.mobilepoker.ui.bonuses.BonusesActivity;
import com.melsaro.mobilepoker.ui.reportBug.ReportBugActivity;
import com.melsaro.mobilepoker.ui.rules.GameRulesActivity;
import com.melsaro.mobilepoker.ui.stockUI.DebugController;
import com.melsaro.mobilepoker.ui.stockUI.PokerActivityCreator;
import com.melsaro.mobilepoker.ui.stockUI.ScreenOrientation;
import com.melsaro.mobilepoker.ui.stockUI.StockActivity;
import com.melsaro.mobilepoker.ui.table.PokerTableActivity;

/**
 * The lobby: the way to each of the app's screens. Opened from a turn notification, it opens the
 * notified table.
 */
public class LobbyActivity extends StockActivity {

    private final DebugController debugController = new DebugController();

    @Override
    protected int getLayout(ScreenOrientation screenOrientation) {
        return R.layout.activity_lobby;
    }

    @Override
    protected void initActivityViews(ScreenOrientation screenOrientation, Bundle savedInstanceState) {
        super.initActivityViews(screenOrientation, savedInstanceState);
        debugController.init(this);
        findViewById(R.id.lobby_about).setOnClickListener(v -> open(AboutActivity.class));
        findViewById(R.id.lobby_report_bug).setOnClickListener(v -> open(ReportBugActivity.class));
        findViewById(R.id.lobby_bonuses).setOnClickListener(v -> open(BonusesActivity.class));
        findViewById(R.id.lobby_game_rules).setOnClickListener(v -> open(GameRulesActivity.class));
        findViewById(R.id.lobby_share_logs).setOnClickListener(v -> debugController.showShareLogsDialog(this));
    }

    @Override
    protected void onGameServiceConnected(PokerData pokerData) {
        super.onGameServiceConnected(pokerData);
        openNotifiedTable(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (getPokerData() != null) {
            openNotifiedTable(intent);
        }
    }

    /**
     * The table is opened once, not again when the screen is recreated.
     */
    private void openNotifiedTable(Intent intent) {
        if (intent.hasExtra(NotificationController.NOTIFICATION_TABLE_ID)) {
            sendLocalMessage(LocalChangeActiveTableRequest.create(intent.getIntExtra(NotificationController.NOTIFICATION_TABLE_ID, 0)));
            intent.removeExtra(NotificationController.NOTIFICATION_TABLE_ID);
            open(PokerTableActivity.class);
        }
    }

    private void open(Class<? extends Activity> activityClass) {
        startPokerActivity(PokerActivityCreator.create(this, activityClass));
    }
}
