/*
 * Feeds the language selection list from a LanguageRegistry, one row per value of its
 * getLanguages() collection, each row showing the language's formatted label. Positions map to the
 * iteration order of those values, which are copied into a fresh list on every getItem and getView
 * call. That order must stay the same between calls for a row and its item to match.
 */
package com.belnonia.siaci.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.model.webservices.Language;
import com.belnonia.siaci.model.webservices.LanguageRegistry;

import java.util.ArrayList;

/**
 * Language adapter used in the language selection list.
 */
public class LanguageAdapter extends BaseAdapter {
    private Context context;
    private int layoutResId;
    private LanguageRegistry languages;

    public LanguageAdapter(Context context, int resource, LanguageRegistry languages) {
        this.context = context;
        this.layoutResId = resource;
        this.languages = languages;
    }

    @Override
    public int getCount() {
        return languages.getLanguages().size();
    }

    @Override
    public Object getItem(int position) {
        // Copies all values and indexes the copy, so position 2 is the third value in iteration
        // order.
        return new ArrayList<Language>(languages.getLanguages().values()).get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The context must be an Activity, or this cast throws ClassCastException.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        if(convertView == null) {
            convertView = inflater.inflate(this.layoutResId, parent, false);
        }

        LanguageViewHolder holder = (LanguageViewHolder) convertView.getTag();
        if(holder == null) {
            holder = new LanguageViewHolder((TextView) convertView.findViewById(R.id.tvLanguage));
            convertView.setTag(holder);
        }

        //the language at this position
        Language l = new ArrayList<Language>(languages.getLanguages().values()).get(position);

        // When the label is null the text view is left unchanged.
        if(l.getLabel() != null) {
            holder.labelView.setText(l.getFormattedLibelle());
        }

        return convertView;
    }

    /**
     * Holder used for recycling the listview list_item
     */
    private static final class LanguageViewHolder {
        private TextView labelView;

        private LanguageViewHolder(TextView labelView){
            this.labelView = labelView;
        }
    }
}
