/*
 * Builds the tab list for the bonuses pager from flags in an arguments bundle. addTabs appends up
 * to three tabs (rake-back, bonuses, tickets) in that fixed order. Each tab is added only when its
 * own flag is true. All added tabs share one title-visibility value, which depends on the current
 * orientation. Bundle.getBoolean returns false for a missing key, so an absent flag leaves its tab
 * out and hides titles.
 */
package com.melsaro.mobilepoker.ui.bonuses;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.ui.common.SectionPagerAdapter;

import java.util.List;

public class BonusSectionPagerAdapter extends SectionPagerAdapter {

    /**
     * Stable tab ids passed to each PokerTab. They are not list positions: with only the bonuses
     * and tickets flags set, the bonuses tab sits at index 0 but keeps id 1.
     */
    public static final int RAKEBACK_ID = 0;
    public static final int BONUSES_ID = 1;
    public static final int TICKETS_ID = 2;

    /**
     * Bundle keys that addTabs reads. Callers building the arguments must use these constants,
     * because the key strings differ from the constant names.
     */
    public static final String KEY_SHOULD_SHOW_GIFTS_TAB_TITLE_PORTRAIT = "KEY_SHOULD_SHOW_GIF_TAB_TITLE_PORTRAIT";
    public static final String KEY_SHOULD_SHOW_GIFTS_TAB_TITLE_LANDSCAPE = "KEY_SHOULD_SHOW_GIF_TAB_TITLE_LANDSCAPE";
    public static final String KEY_SHOULD_SHOW_GIFTS_RAKEBACK_TAB = "KEY_SHOULD_SHOW_GIFTS_RAKEBACK_TAB";
    public static final String KEY_SHOULD_SHOW_GIFTS_BONUSES_TAB = "KEY_SHOULD_SHOW_GIFTS_BONUSES_TAB";
    public static final String KEY_SHOULD_HAVE_GIFTS_TICKETS_TAB = "KEY_SHOULD_HAVE_GIFTS_TICKETS_TAB";

    public BonusSectionPagerAdapter(FragmentManager fm, Lifecycle lifecycle) {
        super(fm, lifecycle);
    }

    @Override
    protected void addTabs(Context context, List<PokerTab<?>> list, boolean isLandscape, Bundle arguments) {

        String rakeBack = context.getResources().getString(R.string.rake_back);
        String bonuses = context.getResources().getString(R.string.bonuses);
        String tickets = context.getResources().getString(R.string.tickets);

        boolean isTitleDisplayedPortrait = arguments.getBoolean(KEY_SHOULD_SHOW_GIFTS_TAB_TITLE_PORTRAIT);
        boolean isTitleDisplayedLandscape = arguments.getBoolean(KEY_SHOULD_SHOW_GIFTS_TAB_TITLE_LANDSCAPE);

        boolean shouldShowGiftsRakeBackTab = arguments.getBoolean(KEY_SHOULD_SHOW_GIFTS_RAKEBACK_TAB);
        boolean shouldShowGiftsBonusesTab = arguments.getBoolean(KEY_SHOULD_SHOW_GIFTS_BONUSES_TAB);
        boolean shouldShowGiftsTicketsTab = arguments.getBoolean(KEY_SHOULD_HAVE_GIFTS_TICKETS_TAB);

        // The portrait flag counts only when not landscape, and the landscape flag only when
        // landscape. For example, portrait true, landscape false and isLandscape true gives false,
        // so no tab shows a title.
        boolean isTitleVisible = ((isTitleDisplayedPortrait && !isLandscape) || (isTitleDisplayedLandscape && isLandscape));

        // The order of these checks sets the tab order. Skipped tabs leave no gap in the list.
        if (shouldShowGiftsRakeBackTab) {
            list.add(new PokerTab<>(rakeBack, RAKEBACK_ID, R.drawable.tab_bonus_rakeback, isTitleVisible, RakeBackFragment.class));
        }
        if (shouldShowGiftsBonusesTab) {
            list.add(new PokerTab<>(bonuses , BONUSES_ID, R.drawable.tab_bonus_bonuses, isTitleVisible, BonusFragment.class));
        }
        if (shouldShowGiftsTicketsTab) {
            list.add(new PokerTab<>(tickets, TICKETS_ID, R.drawable.tab_bonus_tickets, isTitleVisible, TicketsFragment.class));
        }

    }

}
