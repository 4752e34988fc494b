/*
 * Base list adapter that places one extra row from a second layout after the items, and shows that
 * row alone when the list is empty. It only inflates rows, with no binding, so subclasses call
 * getView and then fill the item rows themselves.
 */
package com.belnonia.siaci.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class EmptyAwareListAdapter<T> extends ArrayAdapter<T> {
    protected List<T> items;
    private int itemLayoutRes;
    private int emptyLayoutRes;

    EmptyAwareListAdapter(Context context, int itemLayoutRes, int emptyLayoutRes, List<T> items) {
        super(context, itemLayoutRes, items);
        this.itemLayoutRes = itemLayoutRes;
        this.emptyLayoutRes = emptyLayoutRes;
        // Same list reference as the superclass holds, so subclasses and the count read the same
        // items.
        this.items = items;
    }

    @Override
    public int getCount() {
        // With 3 items the count is 4: positions 0 to 2 are type 0 and position 3 is the trailing
        // row. An empty list gives only the trailing row.
        if (items.isEmpty()) {
            return 1;
        } else {
            return items.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < items.size()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With two view types, a recycled convertView always comes from the same type, so it is
        // reused without re-inflating.
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                convertView = inflater.inflate(itemLayoutRes, parent, false);
            }
        } else {
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                convertView = inflater.inflate(emptyLayoutRes, parent, false);
            }
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
