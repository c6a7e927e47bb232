package com.melsaro.mobilepoker.core;

import com.melsaro.mobilepoker.communication.server.messages.data.MemberProfileData;
import com.melsaro.mobilepoker.communication.server.messages.data.TableData;
import com.melsaro.mobilepoker.core.data.PokerData;

import java.util.Collections;

/**
 * The demo table: a table of the app's own where a member can try the game.
 */
public final class DemoTableManager {

    public static final int DEMO_TABLE_ID = -1;
    private static final String DEMO_TABLE_NAME = "Demo table";

    private DemoTableManager() {
    }

    /**
     * Adds the member's demo table to the player's data, replacing an earlier one.
     */
    public static void createDemoTable(PokerData pokerData, int memberId) {
        MemberProfileData member = pokerData.getMemberProfile();
        String seated = member.getId() == memberId ? member.getName() : String.valueOf(memberId);
        pokerData.addTable(new TableData(DEMO_TABLE_ID, DEMO_TABLE_NAME, Collections.singletonList(seated)));
    }
}
