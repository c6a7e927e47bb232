/*
 * Creates the row holders of the tickets list by view type: a ticket row holding its name view, a
 * header row, or an empty row. RecyclerAdapter passes on the type it reports, and
 * TicketsFragment's binder casts holders to TicketViewHolder to set the name.
 */
package com.melsaro.mobilepoker.ui.bonuses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.ui.common.recycler.ItemHolderFactory;
import com.melsaro.mobilepoker.ui.common.recycler.viewholder.EmptyItemViewHolder;
import com.melsaro.mobilepoker.ui.views.text.PokerTextView;

public class TicketItemHolderFactory implements ItemHolderFactory {

    /**
     * Finds the name view once when the row is made, so binding need not search the row again.
     */
    static class TicketViewHolder extends RecyclerView.ViewHolder {

        public final PokerTextView nameTextView;

        public TicketViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.ticket_name);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
        // 1: item, 2: header, 3: empty
        switch (type) {
            case 1:
                return new TicketViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ticket_item, parent, false));
            case 2:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ticket_header_layout, parent, false));
            case 3:
                return new EmptyItemViewHolder(parent);
        }
        // Any other type fails at once instead of handing RecyclerView a null holder.
        throw new IllegalArgumentException("View type is not supported, type:" + type);
    }
}
