/*
 * Shows a list of RecyclerData items with holders from an ItemHolderFactory, filled by a
 * RecyclerViewBinder. updateList compares the new list with the old through DiffUtil, matching
 * items by id and comparing content with equals, then tells RecyclerView only the inserts,
 * removes, moves and changes. Every item has the same view type, so the factory is only asked for
 * type 1.
 */
package com.melsaro.mobilepoker.ui.common.recycler.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.mobilepoker.ui.common.recycler.ItemHolderFactory;
import com.melsaro.mobilepoker.ui.common.recycler.RecyclerData;
import com.melsaro.mobilepoker.ui.common.recycler.binder.RecyclerViewBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * A list of RecyclerData items. An update rebinds only the items whose content changed.
 */
public class RecyclerAdapter<T extends RecyclerData> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ITEM = 1;

    private final ItemHolderFactory itemHolderFactory;
    private final RecyclerViewBinder<T> binder;
    /**
     * Starts empty, so the first update reports every item as inserted.
     */
    private List<T> items = new ArrayList<>();

    public RecyclerAdapter(ItemHolderFactory itemHolderFactory, RecyclerViewBinder<T> binder) {
        this.itemHolderFactory = itemHolderFactory;
        this.binder = binder;
    }

    /**
     * A null list empties the adapter.
     */
    public void updateList(Supplier<List<T>> listSupplier) {
        // Local variables are needed because the anonymous callback can only capture effectively
        // final ones, and items is reassigned below.
        List<T> oldItems = items;
        List<T> suppliedItems = listSupplier.get();
        List<T> newItems = suppliedItems == null ? new ArrayList<>() : suppliedItems;
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                // Equal ids mean the same item, for example a ticket whose name changed, which
                // DiffUtil then reports as moved or changed rather than removed and inserted.
                return oldItems.get(oldPosition).getId() == newItems.get(newPosition).getId();
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                // Relies on the item type's equals; without an override this is identity, so a
                // fresh object with the same id counts as changed and is rebound.
                return oldItems.get(oldPosition).equals(newItems.get(newPosition));
            }
        });
        // items holds the new list before dispatch, since RecyclerView may call getItemCount and
        // onBindViewHolder while it applies the updates.
        items = newItems;
        diff.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return itemHolderFactory.createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        binder.bind(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
