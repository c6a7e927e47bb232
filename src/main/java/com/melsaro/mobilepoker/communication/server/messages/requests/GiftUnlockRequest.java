/*
 * An immutable request with the gift's id and the amount to claim. It is sent as type
 * GiftUnlockRequest with both fields in its data.
 */
package com.melsaro.mobilepoker.communication.server.messages.requests;

/**
 * Claims an amount of a gift.
 */
public class GiftUnlockRequest {

    private final int giftId;
    private final int amount;

    private GiftUnlockRequest(int giftId, int amount) {
        this.giftId = giftId;
        this.amount = amount;
    }

    public static GiftUnlockRequest create(int giftId, int amount) {
        return new GiftUnlockRequest(giftId, amount);
    }
}
