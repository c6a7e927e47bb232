/*
 * A Button that adds nothing of its own; the two-argument constructor lets layouts inflate it from
 * XML.
 */
package com.melsaro.mobilepoker.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button.
 */
public class PokerButton extends Button {

    public PokerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
