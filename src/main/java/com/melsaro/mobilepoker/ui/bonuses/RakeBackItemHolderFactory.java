/*
 * Creates view holders for the rake-back list by view type. Gift rows get a RakeBackViewHolder
 * over the rake-back item layout. Header rows reuse TicketItemHolderFactory's header holder with
 * the ticket header layout, and empty rows get an EmptyItemViewHolder. RakeBackFragment's binder
 * fills the gift-row widgets that RakeBackViewHolder caches.
 */
package com.melsaro.mobilepoker.ui.bonuses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.ui.common.ExpirationView;
import com.melsaro.mobilepoker.ui.common.recycler.ItemHolderFactory;
import com.melsaro.mobilepoker.ui.common.recycler.viewholder.EmptyItemViewHolder;
import com.melsaro.mobilepoker.ui.views.buttons.PokerButton;
import com.melsaro.mobilepoker.ui.views.text.PokerTextView;

public class RakeBackItemHolderFactory implements ItemHolderFactory {

    /**
     * Looks up the row's widgets once, when the holder is created, so binding a recycled row does
     * no new view lookups.
     */
    static class RakeBackViewHolder extends RecyclerView.ViewHolder {

        public final PokerTextView typeTextView;
        public final PokerTextView valueTextView;
        public final ExpirationView expirationDateTextView;
        public final PokerButton unlockButton;

        public RakeBackViewHolder(View itemView) {
            super(itemView);
            typeTextView = itemView.findViewById(R.id.typeTextView);
            valueTextView = itemView.findViewById(R.id.valueTextView);
            expirationDateTextView = itemView.findViewById(R.id.expiration_bonus_date);
            unlockButton = itemView.findViewById(R.id.unlockButton);
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
        // 1: item, 2: header, 3: empty
        switch (type) {
            case 1:
                // Layouts are inflated with attachToRoot false, so the RecyclerView itself adds
                // each row to the parent.
                return new RakeBackViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.rake_back_bonus_item, parent, false));
            case 2:
                return new TicketItemHolderFactory.HeaderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ticket_header_layout, parent, false));
            case 3:
                return new EmptyItemViewHolder(parent);
        }
        // Any other view type, such as 0 or 4, throws and names the type in the message.
        throw new IllegalArgumentException("View type is not supported, type:" + type);
    }
}
