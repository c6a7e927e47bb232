/*
 * Wraps a binding function so RecyclerAdapter can pass it each holder, item and position, such as
 * the lambda in TicketsFragment that casts the holder and sets the ticket name.
 */
package com.melsaro.mobilepoker.ui.common.recycler.binder;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Fills a view holder with an item.
 */
public class RecyclerViewBinder<T> {

    public interface Binder<T> {
        void bind(RecyclerView.ViewHolder holder, T item, int position);
    }

    private final Binder<T> binder;

    public RecyclerViewBinder(Binder<T> binder) {
        this.binder = binder;
    }

    public void bind(RecyclerView.ViewHolder holder, T item, int position) {
        binder.bind(holder, item, position);
    }
}
