package com.melsaro.mobilepoker.communication.server.messages.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A poker table and the names of the players seated at it.
 */
public class TableData {

    private int id;
    private String name;
    private List<String> players = new ArrayList<>();

    public TableData(int id, String name, List<String> players) {
        this.id = id;
        this.name = name;
        this.players = players;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getPlayers() {
        return players;
    }
}
