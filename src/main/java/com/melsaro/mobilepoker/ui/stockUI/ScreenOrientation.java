package com.melsaro.mobilepoker.ui.stockUI;

import android.content.Context;
import android.content.res.Configuration;

public enum ScreenOrientation {
    PORTRAIT,
    LANDSCAPE;

    public static ScreenOrientation of(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? LANDSCAPE : PORTRAIT;
    }
}
