/*
 * Lists string pairs, putting each entry's value, or its key when the value is null or empty, into
 * the row's android.R.id.text1 view.
 */
package com.belnonia.siaci.refund.request.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnonia.siaci.util.AppUtils;

import java.util.ArrayList;
import java.util.Map;

public class MapEntryAdapter extends ArrayAdapter<Map.Entry<String, String>> {

    public MapEntryAdapter(Context context, int resource, int textViewResourceId, ArrayList<Map.Entry<String, String>> userList) {
        super(context, resource, textViewResourceId, userList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map.Entry<String, String> object;
        try {
            convertView = super.getView(position, convertView, parent);
            object = getItem(position);
        } catch (IndexOutOfBoundsException e) {
            AppUtils.logError(e);
            return convertView;
        }

        TextView valueText = convertView.findViewById(android.R.id.text1);
        // An entry ("K", "") shows "K"; an entry ("K", "V") shows "V".
        if (object.getValue() != null && !object.getValue().equals("")) {
            valueText.setText(object.getValue());
        } else {
            valueText.setText(object.getKey());
        }

        return convertView;
    }
}
