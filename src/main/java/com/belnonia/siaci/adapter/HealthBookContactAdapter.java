/*
 * Shows health book contacts through EmptyAwareListAdapter, which is given a normal row layout and
 * an empty-row layout and builds each row view. This class then fills in the icon, title and
 * subtitle. The row count comes straight from the shared contacts list. A contact whose profession
 * code is 100, or a null entry, gets view type 1 instead of 0.
 */
package com.belnonia.siaci.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.model.SiaciHealthContact;
import com.belnonia.siaci.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the health book contacts
 */
public class HealthBookContactAdapter extends EmptyAwareListAdapter<SiaciHealthContact>{
    private Context context;
    private List<SiaciHealthContact> contacts;

    public HealthBookContactAdapter(Context context, List<SiaciHealthContact> contacts) {
        super(context, R.layout.line_health_book_contact, R.layout.line_health_book_contact_empty, contacts);
        this.context = context;
        // getCount and getView read the same list as the superclass's getItem, so remove() keeps
        // them in step.
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        // A null list yields no rows rather than an exception.
        if(contacts != null) {
            return contacts.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        SiaciHealthContact contact = getItem(position);
        if(contact != null && contact.getProfession() != 100) {
            return 0; //Normal line
        } else {
            return 1; //Line with no medical contact
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass supplies the row view from the layouts passed to it in the constructor;
        // this method only fills in its fields.
        View viewRow = super.getView(position, convertView, parent);
        SiaciHealthContact p = getItem(position);

        //Set the icon of the doctor as it is different based on their profession
        ImageView imageView = (ImageView) viewRow.findViewById(R.id.iconHealthBookCell);
        if (p != null) {
            imageView.setImageResource(p.getProfessionIconRes(context));
        }
        // Runs even when p is null, tinting whatever drawable the icon view already holds.
        imageView.getDrawable().setColorFilter(ImageLoader.getMainColor(context), PorterDuff.Mode.SRC_ATOP);

        TextView title = (SIACITextView) viewRow.findViewById(R.id.titleHealthBookCell);
        // Type 1 rows keep the title from their layout; only type 0 rows get the profession name.
        if (getItemViewType(position) == 0 && p != null) {
            title.setText(p.getProfessionName());
        }
        TextView subtitle = (TextView) viewRow.findViewById(R.id.subtitleHealthBookCell);
        if (p != null) {
            subtitle.setText(p.getFirstName() + " " + p.getSecondName());
        }
        return viewRow;
    }
}
