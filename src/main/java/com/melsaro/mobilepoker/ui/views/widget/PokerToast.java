/*
 * A static helper that shows a Toast with the given text and duration; its private constructor
 * keeps it from being instantiated.
 */
package com.melsaro.mobilepoker.ui.views.widget;

import android.content.Context;
import android.widget.Toast;

public final class PokerToast {

    private PokerToast() {
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
