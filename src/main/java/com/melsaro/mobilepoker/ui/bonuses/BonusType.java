package com.melsaro.mobilepoker.ui.bonuses;

/**
 * The types of the player's gifts, by the server's value.
 */
public enum BonusType {
    RAKE_BACK(1),
    SIGNUP_BONUS(2),
    FREE_ROLLS(3),
    DEPOSIT_BONUS(4),
    REFER_A_FRIEND_INVITED(5),
    REFER_A_FRIEND_REFERRER(6);

    private final int value;

    BonusType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Null for a type this app does not know.
     */
    public static BonusType getByValue(int value) {
        for (BonusType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
