/*
 * Turns server gift records into immutable rows for a recycler list. Each row copies the gift's
 * type, amounts and expiration text, and all rows share one currency object. Derived getters
 * compute the claimed and still-locked amounts from the stored totals, and give an expiration date
 * only when it lies in the future. Row identity comes from the gift id passed to the superclass,
 * while equals and hashCode compare only the copied gift fields.
 */
package com.melsaro.mobilepoker.ui.bonuses;

import com.melsaro.mobilepoker.communication.server.messages.data.CurrencyData;
import com.melsaro.mobilepoker.communication.server.messages.data.GiftData;
import com.melsaro.mobilepoker.ui.common.recycler.RecyclerData;
import com.melsaro.mobilepoker.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class BonusUIData extends RecyclerData {

    private final int type;
    private final CurrencyData currencyData;
    private final int amountTotal;
    private final int amountRemaining;
    private final int amountUnlocked;
    private final String expiration;

    private BonusUIData(GiftData giftData, CurrencyData currencyData) {
        super(giftData.getId());
        this.type = giftData.getType();
        this.amountTotal = giftData.getAmountTotal();
        this.amountRemaining = giftData.getAmountRemaining();
        this.amountUnlocked = giftData.getAmountUnlocked();
        this.expiration = giftData.getExpiration();
        this.currencyData = currencyData;
    }

    /**
     * Makes one row per gift, in input order, and every row gets the same currencyData. A null
     * list throws NullPointerException at the loop, and an empty list gives an empty result.
     */
    public static List<BonusUIData> create(List<GiftData> gifts, CurrencyData currencyData){
        List<BonusUIData> elements = new ArrayList<>();
        for(GiftData data: gifts){
            elements.add(new BonusUIData(data, currencyData));
        }

        return elements;
    }

    public int getType() {
        return type;
    }

    public CurrencyData getCurrencyData() {
        return currencyData;
    }

    public int getAmountTotal() {
        return amountTotal;
    }

    public int getAmountUnlocked() {
        return amountUnlocked;
    }

    /**
     * Claimed is total minus remaining. For example, total 100 and remaining 30 gives 70.
     */
    public int getAmountClaimed() {
        return amountTotal - amountRemaining;
    }

    /**
     * Still locked is remaining minus unlocked. For example, remaining 30 and unlocked 10 gives
     * 20.
     */
    public int getAmountStillLocked() {
        return amountRemaining - amountUnlocked;
    }

    /**
     * Re-parses the string and compares it with the current time on every call. A missing or
     * already-past expiration yields null, and the same row can switch to null later as time
     * passes.
     */
    public Date getExpirationDate() {
        if (expiration == null) return null;
        Date date = DateUtil.parseDate(expiration);
        return date.after(new Date ()) ? date : null;
    }

    /**
     * Leaves out the id and currencyData, so rows for different gifts with equal amounts, type and
     * expiration compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BonusUIData that = (BonusUIData) o;
        return type == that.type &&
                amountTotal == that.amountTotal &&
                amountRemaining == that.amountRemaining &&
                amountUnlocked == that.amountUnlocked &&
                Objects.equals(expiration, that.expiration);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amountTotal, amountRemaining, amountUnlocked, expiration);
    }
}
