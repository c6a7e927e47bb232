package com.melsaro.mobilepoker.core.controlers;

import com.melsaro.mobilepoker.communication.server.messages.data.FeatureBanner;

import java.util.List;

/**
 * Implemented by the screen that waits for the server's answer to a bug report.
 */
public interface ReportBugCallback {

    void onBugReported(int errorCode, List<FeatureBanner> featureBannerList, String emailTemplate);
}
