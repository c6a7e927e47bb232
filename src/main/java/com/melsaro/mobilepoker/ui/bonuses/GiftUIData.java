/*
 * Wraps a server gift, together with a currency and the player's points balance, into a recycler
 * row. The rake-back screen and referral rows use it. The single and list factories both map a
 * null input to null; the list factory makes one row per gift, and every row shares the given
 * currency and balance. Getters expose the copied gift fields. getExpirationDate returns only
 * future dates. equals and hashCode cover the gift's own fields but not the id, currency or
 * balance.
 */
package com.melsaro.mobilepoker.ui.bonuses;

import com.melsaro.mobilepoker.communication.server.messages.data.CurrencyData;
import com.melsaro.mobilepoker.communication.server.messages.data.GiftData;
import com.melsaro.mobilepoker.communication.server.messages.serverMessage.data.PlayerBalanceData;
import com.melsaro.mobilepoker.ui.common.recycler.RecyclerData;
import com.melsaro.mobilepoker.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class GiftUIData extends RecyclerData {

    private final int type;
    private final int amountTotal;
    private final int pointsRequired;
    private final int progress;
    private final int data;
    private final int amountRemaining;
    private final CurrencyData currencyData;
    private final String expiration;
    /**
     * One balance object is shared by all rows made in a single create call.
     * RakeBackFragment.onBind reads it to decide whether the unlock button is enabled.
     */
    private final PlayerBalanceData pointsBalance;

    private GiftUIData(GiftData giftData, CurrencyData currencyData, PlayerBalanceData playerBalanceData) {
        super(giftData.getId());
        this.type = giftData.getType();
        this.amountTotal = giftData.getAmountTotal();
        this.pointsRequired = giftData.getPointsRequired();
        this.progress = giftData.getProgress();
        this.data = giftData.getData();
        this.amountRemaining = giftData.getAmountRemaining();
        this.expiration = giftData.getExpiration();
        this.pointsBalance = playerBalanceData;
        this.currencyData = currencyData;
    }

    /**
     * A null gift gives a null row. RAFBonusUIData relies on this to hold null when a referral has
     * no referrer gift.
     */
    public static GiftUIData create(GiftData giftData, CurrencyData currencyData, PlayerBalanceData playerBalanceData){
        if(giftData == null){
            return null;
        }
        return new GiftUIData(giftData, currencyData, playerBalanceData);
    }

    /**
     * A null list returns null rather than an empty list. A non-null list keeps its order, with
     * one row per gift.
     */
    public static List<GiftUIData> create(List<GiftData> gifts, CurrencyData currencyData, PlayerBalanceData playerBalanceData){
        if(gifts == null){
            return null;
        }
        List<GiftUIData> elements = new ArrayList<>();
        for(GiftData data: gifts){
            elements.add(new GiftUIData(data, currencyData, playerBalanceData));
        }

        return elements;
    }

    public PlayerBalanceData getPointsBalance() {
        return pointsBalance;
    }

    public CurrencyData getCurrencyData() {
        return currencyData;
    }

    public int getAmountTotal() {
        return amountTotal;
    }

    public int getPointsRequired() {
        return pointsRequired;
    }

    public int getAmountRemaining() {
        return amountRemaining;
    }

    public int getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }

    public int getData() {
        return data;
    }

    /**
     * Parses on every call. The result is null when the expiration is missing or not after the
     * current time.
     */
    public Date getExpirationDate() {
        if (expiration == null) return null;
        Date date = DateUtil.parseDate(expiration);
        return date.after(new Date ()) ? date : null;
    }

    /**
     * The points balance and currency are not compared, so two rows that differ only in the
     * player's balance are equal, and their hash codes match too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GiftUIData that = (GiftUIData) o;
        return type == that.type &&
                amountTotal == that.amountTotal &&
                pointsRequired == that.pointsRequired &&
                progress == that.progress &&
                data == that.data &&
                amountRemaining == that.amountRemaining &&
                Objects.equals(expiration, that.expiration);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amountTotal, pointsRequired, progress, data, amountRemaining, expiration);
    }
}
