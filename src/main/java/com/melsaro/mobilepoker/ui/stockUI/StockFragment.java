package com.melsaro.mobilepoker.ui.stockUI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melsaro.mobilepoker.PokerApplication;
import com.melsaro.mobilepoker.core.data.PokerConnection;
import com.melsaro.mobilepoker.core.data.PokerData;

/**
 * Base of the app's fragments: inflates the layout and hands the player's data to the fragment
 * each time its view is made and each time the data arrives. While it lives, the fragment gets
 * the connection's callbacks that it implements.
 */
public abstract class StockFragment extends Fragment implements PokerConnection.Listener {

    private PokerConnection pokerConnection;

    protected abstract int getLayout(ScreenOrientation screenOrientation);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pokerConnection = ((PokerApplication) requireActivity().getApplication()).getPokerConnection();
        pokerConnection.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout(ScreenOrientation.of(requireContext())), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pokerConnection.getPokerData() != null) {
            onGameServiceConnected(pokerConnection.getPokerData());
        }
    }

    @Override
    public void onPokerDataReceived(PokerData pokerData) {
        if (getView() != null) {
            onGameServiceConnected(pokerData);
        }
    }

    protected void onGameServiceConnected(PokerData pokerData) {
    }

    @Override
    public void onDestroy() {
        pokerConnection.unregister(this);
        super.onDestroy();
    }

    protected StockActivity getStockActivity() {
        return (StockActivity) requireActivity();
    }

    protected void sendMessage(Object request) {
        pokerConnection.sendMessage(request);
    }
}
