/*
 * Gson fills this from an error message. The connection hands its raw type code, text and banners
 * to every error screen, converting the code through ErrorType.getByValue.
 */
package com.melsaro.mobilepoker.communication.server.messages.serverMessage.data;

import com.melsaro.mobilepoker.communication.server.messages.data.FeatureBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to a request it could not carry out.
 */
public class ErrorData {

    private int type;
    private String message;
    private List<FeatureBanner> featureBanners = new ArrayList<>();

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public List<FeatureBanner> getFeatureBanners() {
        return featureBanners;
    }
}
