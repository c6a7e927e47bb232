/*
 * Called on the main thread for each error message. The type is null for a code ErrorType does not
 * list, while errorData still holds the raw code.
 */
package com.melsaro.mobilepoker.core.controlers;

import com.melsaro.mobilepoker.communication.server.messages.data.FeatureBanner;
import com.melsaro.mobilepoker.communication.server.messages.serverMessage.data.ErrorData;
import com.melsaro.mobilepoker.communication.server.websocket.ErrorType;

import java.util.List;

/**
 * Implemented by the screens that handle the server's errors.
 */
public interface ErrorCallback {

    void error(ErrorType type, ErrorData errorData, List<FeatureBanner> featureBanners, String message);
}
