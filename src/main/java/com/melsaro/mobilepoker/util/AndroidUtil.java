package com.melsaro.mobilepoker.util;

import androidx.fragment.app.FragmentActivity;

public final class AndroidUtil {

    private AndroidUtil() {
    }

    /**
     * Shows a message with an OK button; set a callback on the result to act when it closes.
     */
    public static AlertDialogFragment showAlertDialog(FragmentActivity activity, String tag, String message) {
        AlertDialogFragment dialog = AlertDialogFragment.create(message, false);
        dialog.show(activity.getSupportFragmentManager(), tag);
        return dialog;
    }
}
