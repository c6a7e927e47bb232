/*
 * A Spinner that shows PokerSpinnerItem values, labelled by their toString, and reports each
 * selection with its position and typed item. createFromStringItems turns plain strings into items
 * numbered by position. setItems installs them through a standard ArrayAdapter. The listener then
 * reads the selection back through the typed getSelectedItem.
 */
package com.melsaro.mobilepoker.ui.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's drop-down list of items.
 */
public class PokerSpinner extends Spinner {

    public interface OnItemSelectedListener<T> {
        void onItemSelected(int position, T item);
    }

    /**
     * An item of the list; its id is its position.
     */
    public static class PokerSpinnerItem {
        private final int id;
        private final String value;

        public PokerSpinnerItem(int id, String value) {
            this.id = id;
            this.value = value;
        }

        public int getId() {
            return id;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public PokerSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static List<PokerSpinnerItem> createFromStringItems(List<String> values) {
        List<PokerSpinnerItem> items = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            // Ids follow list order, so for ["A", "B"] the items get ids 0 and 1, matching their
            // adapter positions.
            items.add(new PokerSpinnerItem(i, values.get(i)));
        }
        return items;
    }

    public void setItems(List<PokerSpinnerItem> items) {
        ArrayAdapter<PokerSpinnerItem> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<PokerSpinnerItem> listener) {
        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Passes the typed selected item instead of the raw view and row id.
                listener.onItemSelected(position, getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public PokerSpinnerItem getSelectedItem() {
        // The cast holds only while the adapter holds PokerSpinnerItem objects, as setItems
        // installs them.
        return (PokerSpinnerItem) super.getSelectedItem();
    }
}
