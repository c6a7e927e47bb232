package com.melsaro.mobilepoker.ui.stockUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Builds the intents that open the app's screens.
 */
public final class PokerActivityCreator {

    private PokerActivityCreator() {
    }

    /**
     * An intent to open a screen from another screen.
     */
    public static Intent create(Context context, Class<? extends Activity> activityClass) {
        return new Intent(context, activityClass);
    }

    /**
     * An intent to open a screen from outside a screen, such as a notification: it starts a task
     * of its own or brings the screen already there to the front.
     */
    public static Intent getIntent(Context context, Class<? extends Activity> activityClass) {
        return create(context, activityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
