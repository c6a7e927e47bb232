/*
 * Holder whose row is a plain View made from the parent's context, with no layout inflated and
 * nothing to bind.
 */
package com.melsaro.mobilepoker.ui.common.recycler.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row that shows nothing.
 */
public class EmptyItemViewHolder extends RecyclerView.ViewHolder {

    public EmptyItemViewHolder(ViewGroup parent) {
        super(new View(parent.getContext()));
    }
}
