/*
 * An EditText subclass that forwards each text change to a single-method callback and leaves the
 * other two TextWatcher methods empty.
 */
package com.melsaro.mobilepoker.ui.views.text.edit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field, which reports each change of its text to one callback.
 */
public class PokerEditText extends EditText {

    public interface OnTextChangeCallback {
        void onTextChanged(CharSequence charSequence, int start, int before, int count);
    }

    public PokerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call adds a new watcher without removing earlier ones, so after two calls both
     * callbacks fire for every change.
     */
    public void setOnTextChangeCallback(OnTextChangeCallback callback) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The values arrive as TextWatcher gives them: the before characters at start were
                // replaced by count new ones.
                callback.onTextChanged(charSequence, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }
}
