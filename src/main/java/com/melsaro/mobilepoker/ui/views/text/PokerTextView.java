/*
 * A TextView subclass with no extra behaviour, built from layout XML through its attribute
 * constructor.
 */
package com.melsaro.mobilepoker.ui.views.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view.
 */
public class PokerTextView extends TextView {

    public PokerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
