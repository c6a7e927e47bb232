/*
 * Holds the player's data as Gson builds it from the pokerData message, and offers lookups by
 * currency and table id. The connection and the local requests update gifts, balances, tables and
 * the active table in place. Gson uses the no-argument constructor, so a list the message leaves
 * out stays empty rather than null.
 */
package com.melsaro.mobilepoker.core.data;

import com.melsaro.mobilepoker.communication.server.messages.data.CurrencyData;
import com.melsaro.mobilepoker.communication.server.messages.data.GiftData;
import com.melsaro.mobilepoker.communication.server.messages.data.MemberProfileData;
import com.melsaro.mobilepoker.communication.server.messages.data.ServerConfigData;
import com.melsaro.mobilepoker.communication.server.messages.data.SettingsData;
import com.melsaro.mobilepoker.communication.server.messages.data.TableData;
import com.melsaro.mobilepoker.communication.server.messages.data.TicketData;
import com.melsaro.mobilepoker.communication.server.messages.serverMessage.data.PlayerBalanceData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The player's data as the server sends it, kept up to date by the connection.
 */
public class PokerData {

    private MemberProfileData memberProfile;
    private SettingsData settings;
    private ServerConfigData serverConfig;
    private int defaultCurrencyId;
    private List<CurrencyData> currencies = new ArrayList<>();
    private List<GiftData> gifts = new ArrayList<>();
    private List<PlayerBalanceData> pointsBalances = new ArrayList<>();
    private List<TicketData> tickets = new ArrayList<>();
    private List<TableData> tables = new ArrayList<>();
    /**
     * Each version with its changes, newest first.
     */
    private Map<String, List<String>> versionLogs = new LinkedHashMap<>();
    /**
     * Zero until a message or a change request sets it.
     */
    private int activeTableId;

    public MemberProfileData getMemberProfile() {
        return memberProfile;
    }

    public SettingsData getSettings() {
        return settings;
    }

    public ServerConfigData getServerConfigData() {
        return serverConfig;
    }

    public Map<String, List<String>> getVersionLogs() {
        return versionLogs;
    }

    public List<TicketData> getTickets() {
        return tickets;
    }

    public CurrencyData getDefaultCurrency() {
        // A linear search; the result is null when defaultCurrencyId matches no currency.
        for (CurrencyData currency : currencies) {
            if (currency.getId() == defaultCurrencyId) {
                return currency;
            }
        }
        return null;
    }

    public List<GiftData> getGiftsForCurrency(int currencyId) {
        // Builds a new list on each call; for example, gifts in currencies 1, 2 and 1 asked for
        // currency 1 give the first and the third.
        List<GiftData> result = new ArrayList<>();
        for (GiftData gift : gifts) {
            if (gift.getCurrencyId() == currencyId) {
                result.add(gift);
            }
        }
        return result;
    }

    public void setGifts(List<GiftData> gifts) {
        // Replaces the list whole, so gifts missing from the latest message disappear.
        this.gifts = gifts;
    }

    public PlayerBalanceData getPointsCurrencyBalance(int currencyId) {
        // Returns the first balance of the currency, or null when there is none.
        for (PlayerBalanceData balance : pointsBalances) {
            if (balance.getCurrencyId() == currencyId) {
                return balance;
            }
        }
        return null;
    }

    /**
     * Points are shown for a currency in which the player has a points balance.
     */
    public boolean shouldShowPointsForCurrency(int currencyId) {
        return getPointsCurrencyBalance(currencyId) != null;
    }

    public void setPointsBalance(PlayerBalanceData balance) {
        // Removing null changes nothing when no balance exists yet. Remove-then-add keeps one
        // entry per currency, with the newest last.
        pointsBalances.remove(getPointsCurrencyBalance(balance.getCurrencyId()));
        pointsBalances.add(balance);
    }

    public void addTable(TableData table) {
        // Replaces by id the same way; adding the demo table again swaps out the earlier one with
        // id -1.
        tables.remove(getTable(table.getId()));
        tables.add(table);
    }

    public void setActiveTableId(int tableId) {
        // Not checked against the tables; an id with no table makes getActiveTable return null.
        this.activeTableId = tableId;
    }

    /**
     * Null when the active table is not among the player's tables.
     */
    public TableData getActiveTable() {
        return getTable(activeTableId);
    }

    private TableData getTable(int tableId) {
        for (TableData table : tables) {
            if (table.getId() == tableId) {
                return table;
            }
        }
        return null;
    }
}
