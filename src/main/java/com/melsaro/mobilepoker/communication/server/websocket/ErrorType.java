package com.melsaro.mobilepoker.communication.server.websocket;

/**
 * Error codes of the server protocol.
 */
public enum ErrorType {
    GIFT_UNLOCK_ERROR(20),
    REPORT_BUG_DISABLED(30),
    REPORT_BUG_BLOCKED(31),
    REPORT_BUG_EXCEPTION(32);

    private final int value;

    ErrorType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Null for a code this app does not know.
     */
    public static ErrorType getByValue(int value) {
        for (ErrorType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
