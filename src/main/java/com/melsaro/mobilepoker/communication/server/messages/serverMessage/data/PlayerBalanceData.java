package com.melsaro.mobilepoker.communication.server.messages.serverMessage.data;

/**
 * The player's points balance in one currency.
 */
public class PlayerBalanceData {

    private int currencyId;
    private long value;

    public int getCurrencyId() {
        return currencyId;
    }

    public long getValue() {
        return value;
    }
}
