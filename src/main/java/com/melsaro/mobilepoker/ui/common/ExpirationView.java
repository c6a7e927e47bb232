/*
 * Text view that hides itself for a null date and otherwise shows the expires_on string with the
 * date in the default locale's medium format.
 */
package com.melsaro.mobilepoker.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.ui.views.text.PokerTextView;

import java.text.DateFormat;
import java.util.Date;

/**
 * Shows when something expires, or nothing when it does not.
 */
public class ExpirationView extends PokerTextView {

    public ExpirationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateDate(Date date) {
        setVisibility(date == null ? GONE : VISIBLE);
        if (date != null) {
            // The formatter is made on each call, so it follows the locale current at that update.
            setText(getContext().getString(R.string.expires_on, DateFormat.getDateInstance(DateFormat.MEDIUM).format(date)));
        }
    }
}
