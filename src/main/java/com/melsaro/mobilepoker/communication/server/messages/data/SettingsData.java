/*
 * Holds feature flags, tab visibility, the rules address, banners and email templates from the
 * player's data. It has getters only. The connection reads the tile lobby flag each time it posts
 * a notification.
 */
package com.melsaro.mobilepoker.communication.server.messages.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings part of the player's data.
 */
public class SettingsData {

    private boolean enableDemoTable;
    private boolean tileLobbyEnabled;
    private String rulesUrl;
    /**
     * Starts empty, so the getter gives an empty list rather than null when the settings leave the
     * list out.
     */
    private List<FeatureBanner> featureBanners = new ArrayList<>();
    private String emailTemplates;
    private boolean firstDepositBonusUnlockWithTrb;
    /**
     * A double, so a fractional percentage survives parsing.
     */
    private double firstDepositBonusTrbPercentage;
    private boolean showRakeBackTab;
    private boolean showBonusesTab;
    private boolean showTicketsTab;
    private boolean showTabTitlePortrait;
    private boolean showTabTitleLandscape;

    /**
     * Named without the is prefix, unlike the other flag getters.
     */
    public boolean enableDemoTable() {
        return enableDemoTable;
    }

    public boolean isTileLobbyEnabled() {
        return tileLobbyEnabled;
    }

    public String getRulesUrl() {
        return rulesUrl;
    }

    public List<FeatureBanner> getFeatureBannerList() {
        return featureBanners;
    }

    public String getEmailTemplates() {
        return emailTemplates;
    }

    public boolean isFirstDepositBonusUnlockWithTrb() {
        return firstDepositBonusUnlockWithTrb;
    }

    public double getFirstDepositBonusTrbPercentage() {
        return firstDepositBonusTrbPercentage;
    }

    public boolean isShowRakeBackTab() {
        return showRakeBackTab;
    }

    public boolean isShowBonusesTab() {
        return showBonusesTab;
    }

    public boolean isShowTicketsTab() {
        return showTicketsTab;
    }

    public boolean isShowTabTitlePortrait() {
        return showTabTitlePortrait;
    }

    public boolean isShowTabTitleLandscape() {
        return showTabTitleLandscape;
    }
}
