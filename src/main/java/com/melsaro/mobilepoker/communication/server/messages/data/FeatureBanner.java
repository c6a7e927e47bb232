package com.melsaro.mobilepoker.communication.server.messages.data;

/**
 * A message the server configures for a place in the app, or for an error code.
 */
public class FeatureBanner {

    public enum FeatureBannerLocation {
        FIRST_DEPOSIT_BONUS_INFO,
        RAKEBACK_INFO
    }

    private FeatureBannerLocation location;
    /**
     * Set on error banners only: the code whose message the banner replaces.
     */
    private Integer errorCode;
    private String title;
    private String message;

    public FeatureBannerLocation getLocation() {
        return location;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
