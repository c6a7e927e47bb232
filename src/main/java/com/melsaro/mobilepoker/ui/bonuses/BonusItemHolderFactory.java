/*
 * Builds RecyclerView holders for the bonus list. View type 1 inflates a bonus card and caches its
 * child views in BonusViewHolder, type 3 gives an empty placeholder holder, and any other type
 * throws.
 */
package com.melsaro.mobilepoker.ui.bonuses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.ui.common.recycler.ItemHolderFactory;
import com.melsaro.mobilepoker.ui.common.recycler.viewholder.EmptyItemViewHolder;
import com.melsaro.mobilepoker.ui.views.buttons.PokerButton;
import com.melsaro.mobilepoker.ui.views.text.PokerTextView;

public class BonusItemHolderFactory implements ItemHolderFactory {

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int type) {
        // 1: bonus card, 3: empty item
        switch (type) {
            case 1: {
                // attachToRoot is false because RecyclerView attaches item views itself, while the
                // parent still supplies layout parameters.
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.bonus_card_item, viewGroup, false);
                return new BonusViewHolder(view);
            }
            case 3:
                return new EmptyItemViewHolder(viewGroup);
        }

        // Reached for every type except 1 and 3, so an adapter using this factory must only emit
        // those two view types.
        throw new IllegalArgumentException("View type is not supported, type:" + type);
    }

    /**
     * Looks up each card view once, when the holder is created, so binding only has to set values.
     * The fields are public final, and the fragment's bind code reads them directly.
     */
    static class BonusViewHolder extends RecyclerView.ViewHolder {

        public final PokerTextView typeTextView;
        public final PokerTextView totalTextView;
        public final PokerTextView expirationTextView;
        public final BonusProgressBarView progressBar;
        public final PokerTextView claimedTextView;
        public final PokerTextView readyToClaimTextView;
        public final PokerTextView stillLockedTextView;
        public final PokerButton claimButton;

        public BonusViewHolder(View itemView) {
            super(itemView);

            typeTextView = itemView.findViewById(R.id.bonus_type_text_view);
            totalTextView = itemView.findViewById(R.id.bonus_total_text_view);
            expirationTextView = itemView.findViewById(R.id.bonus_expiration_view);
            progressBar = itemView.findViewById(R.id.bonus_card_progress_bar);
            claimedTextView = itemView.findViewById(R.id.bonus_claimed_text_view);
            readyToClaimTextView = itemView.findViewById(R.id.bonus_ready_to_claim_text_view);
            stillLockedTextView = itemView.findViewById(R.id.bonus_still_locked_text_view);
            claimButton = itemView.findViewById(R.id.bonus_claim_button);
        }
    }
}
