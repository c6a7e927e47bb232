package com.melsaro.mobilepoker.ui.stockUI;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.melsaro.mobilepoker.PokerApplication;
import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.core.data.PokerConnection;
import com.melsaro.mobilepoker.core.data.PokerData;
import com.melsaro.mobilepoker.theme.ThemeType;

/**
 * Base of the app's screens: sets the theme, layout and title, connects when the connection is
 * closed, and hands the player's data to the screen once the connection holds it. While it lives,
 * the screen gets the connection's callbacks that it implements.
 */
public abstract class StockActivity extends FragmentActivity implements PokerConnection.Listener {

    private PokerConnection pokerConnection;
    private boolean gameServiceConnected;

    protected abstract int getLayout(ScreenOrientation screenOrientation);

    protected ThemeType getThemeType() {
        return ThemeType.THEME_WITHOUT_ACTION_BAR;
    }

    protected String getPokerTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getThemeType().getStyleId());
        super.onCreate(savedInstanceState);
        ScreenOrientation orientation = ScreenOrientation.of(this);
        setContentView(getLayout(orientation));
        setTitle(getPokerTitle());
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initActivityViews(orientation, savedInstanceState);

        pokerConnection = ((PokerApplication) getApplication()).getPokerConnection();
        pokerConnection.register(this);
        pokerConnection.connect();
    }

    /**
     * Runs after the subclasses' onCreate, so the player's data reaches a screen that is fully
     * built.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (pokerConnection.getPokerData() != null) {
            onPokerDataReceived(pokerConnection.getPokerData());
        }
    }

    protected void initActivityViews(ScreenOrientation screenOrientation, Bundle savedInstanceState) {
    }

    public void initControllers(ScreenOrientation screenOrientation, PokerData pokerData, PokerConnection pokerConnection) {
    }

    protected void onGameServiceConnected(PokerData pokerData) {
    }

    /**
     * Called once per screen.
     */
    @Override
    public void onPokerDataReceived(PokerData pokerData) {
        if (!gameServiceConnected) {
            gameServiceConnected = true;
            initControllers(ScreenOrientation.of(this), pokerData, pokerConnection);
            onGameServiceConnected(pokerData);
        }
    }

    /**
     * The action bar's up arrow goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((PokerApplication) getApplication()).onScreenStartChanged(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((PokerApplication) getApplication()).onScreenStartChanged(false);
    }

    @Override
    protected void onDestroy() {
        pokerConnection.unregister(this);
        super.onDestroy();
    }

    public PokerData getPokerData() {
        return pokerConnection.getPokerData();
    }

    public void sendMessage(Object request) {
        pokerConnection.sendMessage(request);
    }

    public void sendLocalMessage(Object request) {
        pokerConnection.sendLocalMessage(request);
    }

    public void startPokerActivity(Intent intent) {
        startActivity(intent);
    }

    public void showPokerDialog(Class<? extends DialogFragment> dialogClass) {
        showPokerDialog(dialogClass, null);
    }

    public void showPokerDialog(Class<? extends DialogFragment> dialogClass, Bundle arguments) {
        showPokerDialog(dialogClass, arguments, true, dialogClass.getSimpleName());
    }

    public void showPokerDialog(Class<? extends DialogFragment> dialogClass, Bundle arguments, boolean cancelable, String tag) {
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), dialogClass.getName());
        dialog.setArguments(arguments);
        dialog.setCancelable(cancelable);
        dialog.show(getSupportFragmentManager(), tag);
    }
}
