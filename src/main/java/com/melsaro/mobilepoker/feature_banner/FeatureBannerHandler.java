package com.melsaro.mobilepoker.feature_banner;

import android.content.Context;

import com.melsaro.mobilepoker.communication.server.messages.data.FeatureBanner;
import com.melsaro.mobilepoker.storage.FeatureBannerPreferenceStorage;

import java.util.List;

/**
 * Finds the server's feature banners for a place in the app or for an error code. A message
 * that comes without banners uses the ones last received.
 */
public class FeatureBannerHandler {

    /**
     * Stands in a banner's message for the support e-mail address.
     */
    private static final String EMAIL_PLACEHOLDER = "{email}";

    private final List<FeatureBanner> featureBanners;
    private final String emailTemplate;

    public FeatureBannerHandler(List<FeatureBanner> featureBanners, String emailTemplate, FeatureBannerPreferenceStorage storage) {
        if (featureBanners != null) {
            storage.saveFeatureBanners(featureBanners);
            this.featureBanners = featureBanners;
        } else {
            this.featureBanners = storage.loadFeatureBanners();
        }
        this.emailTemplate = emailTemplate;
    }

    public boolean hasBannerForLocation(FeatureBanner.FeatureBannerLocation location) {
        return getBannerForLocation(location) != null;
    }

    public FeatureBanner getBannerForLocation(FeatureBanner.FeatureBannerLocation location) {
        for (FeatureBanner banner : featureBanners) {
            if (banner.getLocation() == location) {
                return banner;
            }
        }
        return null;
    }

    /**
     * The message of the banner for an error code, or null when there is none.
     */
    public String getErrorBannerMessage(Context context, int errorCode) {
        for (FeatureBanner banner : featureBanners) {
            if (banner.getErrorCode() != null && banner.getErrorCode() == errorCode) {
                return getMessage(banner);
            }
        }
        return null;
    }

    public String getMessage(FeatureBanner banner) {
        if (emailTemplate == null || banner.getMessage() == null) {
            return banner.getMessage();
        }
        return banner.getMessage().replace(EMAIL_PLACEHOLDER, emailTemplate);
    }
}
