/*
 * Holds one referral as read-only fields: the referred member's id, name and progress, whether the
 * bonus is unlocked, and its expected amount.
 */
package com.melsaro.mobilepoker.communication.server.messages.data;

/**
 * A refer-a-friend bonus: the referred member and the referrer's gift for it.
 */
public class RAFBonusData {

    private int idMember;
    private String username;
    private int progress;
    private int currency;
    private boolean unlocked;
    private int expectedAmount;
    /**
     * A full gift object, so one referral carries both the referred member's state and the
     * referrer's gift.
     */
    private GiftData referrerGift;

    public int getIdMember() {
        return idMember;
    }

    public String getUsername() {
        return username;
    }

    public int getProgress() {
        return progress;
    }

    public int getCurrency() {
        return currency;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public int getExpectedAmount() {
        return expectedAmount;
    }

    public GiftData getReferrerGift() {
        return referrerGift;
    }
}
