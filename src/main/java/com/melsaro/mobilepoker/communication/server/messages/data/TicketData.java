package com.melsaro.mobilepoker.communication.server.messages.data;

import com.melsaro.mobilepoker.ui.common.recycler.RecyclerData;

/**
 * A tournament ticket of the player, shown as a row of the tickets tab.
 */
public class TicketData extends RecyclerData {

    private String name;
    private int value;

    public TicketData(int id) {
        super(id);
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
