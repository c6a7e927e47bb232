package com.melsaro.mobilepoker.communication.local.requests.messages.request;

/**
 * Asks the app to make a table the active one.
 */
public class LocalChangeActiveTableRequest {

    private final int tableId;

    private LocalChangeActiveTableRequest(int tableId) {
        this.tableId = tableId;
    }

    public static LocalChangeActiveTableRequest create(int tableId) {
        return new LocalChangeActiveTableRequest(tableId);
    }

    public int getTableId() {
        return tableId;
    }
}
