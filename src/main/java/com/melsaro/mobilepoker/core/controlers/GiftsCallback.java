/*
 * Receives gift updates from the connection on the main thread. These are either the default
 * currency's gifts with its points balance, which may be null, or a changed balance, each with
 * whether points are shown.
 */
package com.melsaro.mobilepoker.core.controlers;

import com.melsaro.mobilepoker.communication.server.messages.data.CurrencyData;
import com.melsaro.mobilepoker.communication.server.messages.data.GiftData;
import com.melsaro.mobilepoker.communication.server.messages.serverMessage.data.PlayerBalanceData;

import java.util.List;

/**
 * Implemented by the screens that show the player's gifts.
 */
public interface GiftsCallback {

    void updateGifts(List<GiftData> giftDataList, CurrencyData currencyData, PlayerBalanceData playerBalance, boolean shouldShowPoints);

    void playerBalanceChanged(PlayerBalanceData data, boolean shouldShowPoints);
}
