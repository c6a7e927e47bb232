/*
 * Shows the bonuses screen: a tab strip over a ViewPager2 whose pages come from a
 * BonusSectionPagerAdapter. initActivityViews finds the views and links page changes to the strip;
 * once the game service connects, the settings decide the adapter's tabs and one tab view is added
 * to the strip per page. Strip and pager are kept in step both ways, a tab click choosing its page
 * and a page change marking its tab selected.
 */
package com.melsaro.mobilepoker.ui.bonuses;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.communication.server.messages.data.SettingsData;
import com.melsaro.mobilepoker.core.data.PokerData;
import com.melsaro.mobilepoker.theme.ThemeType;
import com.melsaro.mobilepoker.ui.common.SectionPagerAdapter;
import com.melsaro.mobilepoker.ui.stockUI.ScreenOrientation;
import com.melsaro.mobilepoker.ui.stockUI.StockActivity;
import com.melsaro.mobilepoker.ui.views.text.PokerTextView;

/**
 * The bonuses screen: the tabs that the settings enable, each with its page.
 */
public class BonusesActivity extends StockActivity {

    private LinearLayout tabStrip;
    private ViewPager2 viewPager;

    @Override
    protected int getLayout(ScreenOrientation screenOrientation) {
        return R.layout.activity_bonuses;
    }

    @Override
    protected ThemeType getThemeType() {
        return ThemeType.THEME_WITH_ACTION_BAR;
    }

    @Override
    protected String getPokerTitle() {
        return getString(R.string.bonuses);
    }

    @Override
    protected void initActivityViews(ScreenOrientation screenOrientation, Bundle savedInstanceState) {
        super.initActivityViews(screenOrientation, savedInstanceState);
        tabStrip = findViewById(R.id.bonuses_tabs);
        viewPager = findViewById(R.id.bonuses_view_pager);
        // Swiping changes the page as well as clicking a tab, so selection is updated here for
        // both, marking only the tab at the new position.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    tabStrip.getChildAt(i).setSelected(i == position);
                }
            }
        });
    }

    @Override
    protected void onGameServiceConnected(PokerData pokerData) {
        super.onGameServiceConnected(pokerData);
        SettingsData settings = pokerData.getSettings();
        Bundle arguments = new Bundle();
        // These flags go through init to the adapter's addTabs together with the orientation.
        arguments.putBoolean(BonusSectionPagerAdapter.KEY_SHOULD_SHOW_GIFTS_RAKEBACK_TAB, settings.isShowRakeBackTab());
        arguments.putBoolean(BonusSectionPagerAdapter.KEY_SHOULD_SHOW_GIFTS_BONUSES_TAB, settings.isShowBonusesTab());
        arguments.putBoolean(BonusSectionPagerAdapter.KEY_SHOULD_HAVE_GIFTS_TICKETS_TAB, settings.isShowTicketsTab());
        arguments.putBoolean(BonusSectionPagerAdapter.KEY_SHOULD_SHOW_GIFTS_TAB_TITLE_PORTRAIT, settings.isShowTabTitlePortrait());
        arguments.putBoolean(BonusSectionPagerAdapter.KEY_SHOULD_SHOW_GIFTS_TAB_TITLE_LANDSCAPE, settings.isShowTabTitleLandscape());

        BonusSectionPagerAdapter adapter = new BonusSectionPagerAdapter(getSupportFragmentManager(), getLifecycle());
        // init fills the tab list before setAdapter, so the pager sees the full page count when it
        // is attached.
        adapter.init(this, ScreenOrientation.of(this) == ScreenOrientation.LANDSCAPE, arguments);
        viewPager.setAdapter(adapter);

        // Tab views are added in the adapter's tab order, so strip child i matches page i, which
        // the page callback above relies on.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            SectionPagerAdapter.PokerTab<?> tab = adapter.getTab(i);
            PokerTextView tabView = (PokerTextView) getLayoutInflater().inflate(R.layout.bonus_tab, tabStrip, false);
            tabView.setCompoundDrawablesWithIntrinsicBounds(0, tab.getIconId(), 0, 0);
            if (tab.isTitleVisible()) {
                tabView.setText(tab.getTitle());
            }
            // A copy of i is needed because the lambda can only capture an effectively final
            // variable.
            int position = i;
            tabView.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // The page callback runs only on page changes, so the tab of the page already showing
            // is marked here as it is added.
            tabView.setSelected(i == viewPager.getCurrentItem());
            tabStrip.addView(tabView);
        }
    }
}
