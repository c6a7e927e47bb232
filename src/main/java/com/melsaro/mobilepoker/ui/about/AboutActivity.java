/*
 * Shows the app version and, once game data arrives, a link to the changelog dialog and an
 * optional demo-table button. Views are looked up in initActivityViews, and initControllers
 * depends on that having run first because it configures whatsNewTextView from the PokerData
 * passed in. The demo button sends local messages to create the demo table and make it active,
 * then opens the table screen.
 */
package com.melsaro.mobilepoker.ui.about;

import android.os.Bundle;
import android.view.View;

import com.melsaro.mobilepoker.PokerApplication;
import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.communication.local.requests.messages.request.LocalChangeActiveTableRequest;
import com.melsaro.mobilepoker.communication.local.requests.messages.request.LocalCreateDemoTableRequest;
import com.melsaro.mobilepoker.core.DemoTableManager;
import com.melsaro.mobilepoker.core.data.PokerConnection;
import com.melsaro.mobilepoker.core.data.PokerData;
import com.melsaro.mobilepoker.theme.ThemeType;
import com.melsaro.mobilepoker.ui.dialogs.version_changelog.VersionChangelogDialog;
import com.melsaro.mobilepoker.ui.stockUI.PokerActivityCreator;
import com.melsaro.mobilepoker.ui.stockUI.ScreenOrientation;
import com.melsaro.mobilepoker.ui.stockUI.StockActivity;
import com.melsaro.mobilepoker.ui.table.PokerTableActivity;
import com.melsaro.mobilepoker.ui.views.text.PokerTextView;

public class AboutActivity extends StockActivity {

  private PokerTextView whatsNewTextView;

  @Override
  protected void initActivityViews(ScreenOrientation orientation, Bundle savedInstanceState) {
    super.initActivityViews(orientation, savedInstanceState);

    final PokerTextView version = findViewById(R.id.aboutAppVersion);
    version.setText(getString(R.string.version, PokerApplication.APP_VERSION));

    whatsNewTextView = findViewById(R.id.whatsNewTextView);
  }

  @Override
  public void initControllers(
      ScreenOrientation screenOrientation, PokerData pokerData, PokerConnection pokerConnection) {
    super.initControllers(screenOrientation, pokerData, pokerConnection);

    // With no version logs the link is made INVISIBLE rather than GONE, so it still takes its
    // space in the layout.
    whatsNewTextView.setVisibility(
        pokerData.getVersionLogs().isEmpty() ? View.INVISIBLE : View.VISIBLE);
    whatsNewTextView.setOnClickListener(v -> showPokerDialog(VersionChangelogDialog.class));

    // The demo button is only ever made visible here. When the setting is off, its visibility
    // stays whatever the layout declares.
    if (pokerData.getSettings().enableDemoTable()) {
      PokerTextView demoTableButton = findViewById(R.id.openDemoTable);
      demoTableButton.setVisibility(View.VISIBLE);
      // The member id is read from pokerData when the button is tapped, not when the listener is
      // set.
      demoTableButton.setOnClickListener(v -> openDemoTable(pokerData.getMemberProfile().getId()));
    }
  }

  /**
   * The create request is sent before the request that selects DEMO_TABLE_ID as the active table.
   * Both are sent before PokerTableActivity is started.
   */
  private void openDemoTable(int memberId) {
    sendLocalMessage(LocalCreateDemoTableRequest.create(memberId));
    sendLocalMessage(LocalChangeActiveTableRequest.create(DemoTableManager.DEMO_TABLE_ID));
    startPokerActivity(PokerActivityCreator.create(this, PokerTableActivity.class));
  }

  @Override
  protected int getLayout(ScreenOrientation orientation) {
    return R.layout.activity_about_layout;
  }

  @Override
  protected String getPokerTitle() {
    return getResources().getString(R.string.about);
  }

  @Override
  protected ThemeType getThemeType() {
    return ThemeType.THEME_WITH_ACTION_BAR;
  }
}
