/*
 * Shows the player's tickets in the gifts layout, with the points and banner views hidden and the
 * empty message set to one about tickets. The adapter is made with the fragment, onCreateView
 * attaches it to the list, and once the game service connects the tickets from PokerData are
 * shown, or the empty message when there are none.
 */
package com.melsaro.mobilepoker.ui.bonuses;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.communication.server.messages.data.TicketData;
import com.melsaro.mobilepoker.core.data.PokerData;
import com.melsaro.mobilepoker.ui.common.recycler.adapter.RecyclerAdapter;
import com.melsaro.mobilepoker.ui.common.recycler.binder.RecyclerViewBinder;
import com.melsaro.mobilepoker.ui.stockUI.ScreenOrientation;
import com.melsaro.mobilepoker.ui.stockUI.StockFragment;
import com.melsaro.mobilepoker.ui.views.text.PokerTextView;

import java.util.List;

/**
 * Lists the player's tickets.
 */
public class TicketsFragment extends StockFragment {

    /**
     * The cast holds because RecyclerAdapter reports only view type 1 and the factory makes a
     * TicketViewHolder for that type.
     */
    private final RecyclerAdapter<TicketData> recyclerAdapter = new RecyclerAdapter<>(new TicketItemHolderFactory(),
            new RecyclerViewBinder<>((holder, ticket, position) ->
                    ((TicketItemHolderFactory.TicketViewHolder) holder).nameTextView.setText(ticket.getName())));

    private RecyclerView itemsRecyclerView;
    private PokerTextView noItemsMessage;

    @Override
    protected int getLayout(ScreenOrientation screenOrientation) {
        return R.layout.fragment_gifts_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        itemsRecyclerView = view.findViewById(R.id.gifts_recycler_view);
        noItemsMessage = view.findViewById(R.id.no_gifts_message);
        noItemsMessage.setText(R.string.no_tickets);
        // Tickets show no points total or feature banner, so these views are hidden.
        view.findViewById(R.id.gifts_your_points).setVisibility(View.GONE);
        view.findViewById(R.id.feature_banner_info).setVisibility(View.GONE);

        itemsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        itemsRecyclerView.setAdapter(recyclerAdapter);
        return view;
    }

    @Override
    protected void onGameServiceConnected(PokerData pokerData) {
        super.onGameServiceConnected(pokerData);
        List<TicketData> tickets = pokerData.getTickets();
        // INVISIBLE rather than GONE keeps the list's space in the layout while the empty message
        // shows.
        itemsRecyclerView.setVisibility(tickets.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        noItemsMessage.setVisibility(tickets.isEmpty() ? View.VISIBLE : View.GONE);
        // The adapter keeps the list it is given and diffs it against the one shown before, so on
        // the first connect every ticket is inserted.
        recyclerAdapter.updateList(() -> tickets);
    }
}
