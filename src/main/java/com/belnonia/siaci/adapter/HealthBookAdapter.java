/*
 * Shows health books with their full name and photo, on top of the base adapter that inflates the
 * rows and adds the trailing extra row. This class fills only item rows (type 0) and leaves the
 * trailing row as inflated.
 */
package com.belnonia.siaci.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.composant.UserIconView;
import com.belnonia.siaci.model.HealthBook;
import com.belnonia.siaci.util.ImageLoader;

import java.util.List;

public class HealthBookAdapter extends EmptyAwareListAdapter<HealthBook> {
    private Context context;
    private List<HealthBook> books;

    public HealthBookAdapter(Context context, List<HealthBook> objects) {
        super(context, R.layout.line_health_book, R.layout.line_health_book_empty, objects);
        this.context = context;
        // The list handed to the superclass, so rows read the items that are counted.
        this.books = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View row = super.getView(position, convertView, parent);
        // The trailing row's layout may lack this view, hence the null check below.
        TextView nameText = (SIACITextView) row.findViewById(R.id.userName);

        // Only item rows index the list; the trailing row's position equals the list size and
        // would be out of range.
        if (getItemViewType(position) == 0) {
            HealthBook record = this.books.get(position);
            if (nameText != null) {
                nameText.setText(record.getFullName());
            }

            UserIconView iconView = row.findViewById(R.id.userIcon);
            if (iconView != null) {
                ImageLoader.loadBookPhoto(record, iconView, context, false);
            }
        }

        return row;
    }
}
