/*
 * Holds one gift as Gson fills it from the gifts message, and offers getters only. The connection
 * groups gifts by currencyId to show the default currency's gifts. Amounts, points and progress
 * are plain ints.
 */
package com.melsaro.mobilepoker.communication.server.messages.data;

/**
 * A gift (bonus) of the player, in one currency.
 */
public class GiftData {

    private int id;
    private int type;
    private int currencyId;
    private int amountTotal;
    private int amountRemaining;
    private int amountUnlocked;
    private int pointsRequired;
    private int progress;
    private int data;
    private String expiration;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getCurrencyId() {
        return currencyId;
    }

    public int getAmountTotal() {
        return amountTotal;
    }

    public int getAmountRemaining() {
        return amountRemaining;
    }

    public int getAmountUnlocked() {
        return amountUnlocked;
    }

    public int getPointsRequired() {
        return pointsRequired;
    }

    public int getProgress() {
        return progress;
    }

    public int getData() {
        return data;
    }

    public String getExpiration() {
        return expiration;
    }
}
