/*
 * Stores the feature banner list as one JSON string in private shared preferences, using Gson both
 * ways. FeatureBannerHandler saves each list the server sends and loads this copy when a message
 * comes without one.
 */
package com.melsaro.mobilepoker.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsaro.mobilepoker.communication.server.messages.data.FeatureBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the feature banners last received from the server.
 */
public class FeatureBannerPreferenceStorage {

    private static final String PREFERENCES_NAME = "feature_banners";
    private static final String KEY_BANNERS = "banners";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public FeatureBannerPreferenceStorage(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void saveFeatureBanners(List<FeatureBanner> featureBanners) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // load right after a save sees the new list.
        preferences.edit().putString(KEY_BANNERS, gson.toJson(featureBanners)).apply();
    }

    public List<FeatureBanner> loadFeatureBanners() {
        String banners = preferences.getString(KEY_BANNERS, null);
        // Nothing saved yet gives an empty list rather than null, so callers can loop over it.
        if (banners == null) {
            return new ArrayList<>();
        }
        // The TypeToken keeps the element type, which Gson needs to build FeatureBanner objects
        // instead of maps.
        return gson.fromJson(banners, new TypeToken<List<FeatureBanner>>() { }.getType());
    }
}
