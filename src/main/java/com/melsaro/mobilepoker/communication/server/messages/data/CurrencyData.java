package com.melsaro.mobilepoker.communication.server.messages.data;

import java.util.Locale;

/**
 * A currency of the player's data. Amounts are in hundredths of it.
 */
public class CurrencyData {

    private int id;
    private String symbol;

    public int getId() {
        return id;
    }

    /**
     * For example 1250 in dollars gives "$12.50".
     */
    public String getUserFriendlyValue(long value) {
        return String.format(Locale.US, "%s%.2f", symbol, value / 100.0);
    }
}
