/*
 * Converts referral bonus records into recycler rows. Each row holds the referred member's id and
 * name, progress, unlock flag, expected amount and currency number. Each row also holds the
 * referrer gift, wrapped through GiftUIData.create with the shared currency and balance. Row ids
 * are sequential positions assigned by create, not server ids. getUserFriendlyValue formats
 * amounts through the referrer gift's currency, so it depends on that gift being present.
 */
package com.melsaro.mobilepoker.ui.bonuses;

import com.melsaro.mobilepoker.communication.server.messages.data.CurrencyData;
import com.melsaro.mobilepoker.communication.server.messages.data.RAFBonusData;
import com.melsaro.mobilepoker.communication.server.messages.serverMessage.data.PlayerBalanceData;
import com.melsaro.mobilepoker.ui.common.recycler.RecyclerData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RAFBonusUIData extends RecyclerData {

    private final int idMember;
    private final String username;
    private final int progress;
    private final boolean unlocked;
    private final int expectedAmount;
    private final int currency;
    private final GiftUIData referrerGift;

    /**
     * The id comes from the caller, not the record. referrerGift is null when the record carries
     * no gift, because GiftUIData.create maps null to null.
     */
    protected RAFBonusUIData(int id, RAFBonusData rafBonusData, CurrencyData currencyData, PlayerBalanceData playerBalanceData) {
        super(id);
        this.idMember = rafBonusData.getIdMember();
        this.username = rafBonusData.getUsername();
        this.progress = rafBonusData.getProgress();
        this.currency = rafBonusData.getCurrency();
        this.unlocked = rafBonusData.isUnlocked();
        this.expectedAmount = rafBonusData.getExpectedAmount();
        this.referrerGift = GiftUIData.create(rafBonusData.getReferrerGift(), currencyData, playerBalanceData);
    }

    /**
     * Null input returns null. Ids restart at 0 on each call and follow list position: three
     * records get ids 0, 1 and 2. If the server reorders records, the same member's row gets a
     * different id.
     */
    public static List<RAFBonusUIData> create(List<RAFBonusData> rafBonusList, CurrencyData currencyData, PlayerBalanceData playerBalanceData){
        if (rafBonusList == null) return null;

        List<RAFBonusUIData> rafBonusUIDataList = new ArrayList<>();
        int id = 0;

        for (RAFBonusData rafBonusData : rafBonusList) {
            rafBonusUIDataList.add(new RAFBonusUIData(id++, rafBonusData, currencyData, playerBalanceData));
        }

        return rafBonusUIDataList;
    }

    public int getIdMember() {
        return idMember;
    }

    public String getUsername() {
        return username;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public int getExpectedAmount() {
        return expectedAmount;
    }

    public int getCurrency() {
        return currency;
    }

    public GiftUIData getReferrerGift() { return referrerGift; }

    /**
     * The positional id is excluded. The referrer gift is compared through GiftUIData.equals,
     * which ignores the balance and currency.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        RAFBonusUIData that = (RAFBonusUIData) obj;
        return idMember == that.idMember &&
                progress == that.progress &&
                expectedAmount == that.expectedAmount &&
                currency == that.currency &&
                unlocked == that.unlocked &&
                Objects.equals(username, that.username) &&
                Objects.equals(referrerGift, that.referrerGift);
    }

    @Override
    public int hashCode() {
        return Objects.hash(idMember, username, progress, expectedAmount, currency, referrerGift, unlocked);
    }

    /**
     * Returns null when there is no referrer gift. The formatting uses that gift's CurrencyData,
     * not this row's integer currency field.
     */
    public String getUserFriendlyValue(int value) {
        if (referrerGift == null) return null;
        return referrerGift.getCurrencyData().getUserFriendlyValue(value);
    }
}
