/*
 * Maps each kind of screen theme to its style resource, which getStyleId hands to the screen
 * applying it.
 */
package com.melsaro.mobilepoker.theme;

import com.melsaro.mobilepoker.R;

/**
 * The theme a screen is shown with.
 */
public enum ThemeType {
    THEME_WITH_ACTION_BAR(R.style.PokerTheme),
    THEME_WITHOUT_ACTION_BAR(R.style.PokerTheme_NoActionBar);

    private final int styleId;

    ThemeType(int styleId) {
        this.styleId = styleId;
    }

    public int getStyleId() {
        return styleId;
    }
}
