/*
 * Carries a member id. The connection handles this request locally: it creates the demo table in
 * the player's data without contacting the server.
 */
package com.melsaro.mobilepoker.communication.local.requests.messages.request;

/**
 * Asks the app to create the member's demo table.
 */
public class LocalCreateDemoTableRequest {

    private final int memberId;

    private LocalCreateDemoTableRequest(int memberId) {
        this.memberId = memberId;
    }

    public static LocalCreateDemoTableRequest create(int memberId) {
        return new LocalCreateDemoTableRequest(memberId);
    }

    public int getMemberId() {
        return memberId;
    }
}
