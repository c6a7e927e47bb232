package com.melsaro.mobilepoker.ui.stockUI;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the controllers that a screen holds for a part of its views, showing data of type T.
 */
public abstract class StockViewController<T> {

    private StockActivity activity;

    public void init(StockActivity activity) {
        this.activity = activity;
        initView();
    }

    protected abstract void initView();

    protected void showPokerDialog(Class<? extends DialogFragment> dialogClass, Bundle arguments) {
        activity.showPokerDialog(dialogClass, arguments);
    }
}
