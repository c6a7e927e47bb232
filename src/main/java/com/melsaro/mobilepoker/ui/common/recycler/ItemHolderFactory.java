package com.melsaro.mobilepoker.ui.common.recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes a RecyclerAdapter's view holders by view type.
 */
public interface ItemHolderFactory {

    RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int type);
}
