/*
 * Shows a feature banner's title and message in an alert dialog with an OK button. makeBundle
 * looks up the banner for a place in the app and puts its title and its message, with the e-mail
 * placeholder filled in, into a Bundle that the caller sets as the dialog's arguments.
 */
package com.melsaro.mobilepoker.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.melsaro.mobilepoker.communication.server.messages.data.FeatureBanner;
import com.melsaro.mobilepoker.feature_banner.FeatureBannerHandler;

/**
 * Shows the feature banner of a place in the app.
 */
public class FeatureBannerDialog extends DialogFragment {

    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";

    /**
     * A place with no banner gives null from getBannerForLocation, so hasBannerForLocation is the
     * check to make before calling this.
     */
    public static Bundle makeBundle(FeatureBannerHandler featureBannerHandler, FeatureBanner.FeatureBannerLocation location) {
        FeatureBanner banner = featureBannerHandler.getBannerForLocation(location);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, banner.getTitle());
        bundle.putString(KEY_MESSAGE, featureBannerHandler.getMessage(banner));
        return bundle;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The text comes from the arguments, which are kept when the fragment is recreated, so the
        // dialog comes back with the same text.
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString(KEY_TITLE))
                .setMessage(requireArguments().getString(KEY_MESSAGE))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
