/*
 * Shows contact records as rows with a name and a photo, or a single placeholder row when there
 * are no contacts. getCount and getItemViewType both look only at whether the private copy of the
 * list is empty, so an empty list gives exactly one type-1 row, drawn from line_contact_empty. A
 * non-empty list gives one type-0 row per contact, bound through a holder cached in the row's tag.
 */
package com.belnonia.siaci.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.composant.UserIconView;
import com.belnonia.siaci.model.ContactRecord;
import com.belnonia.siaci.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends ArrayAdapter<ContactRecord> {
    private Context context;
    /**
     * Copy made at construction; counting, typing and binding all read this list.
     */
    private List<ContactRecord> contacts;

    public ContactAdapter(Context context, int textViewResourceId, List<ContactRecord> objects) {
        super(context, textViewResourceId, objects);

        contacts = new ArrayList<>(objects);
        this.context = context;
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, so the placeholder is displayed.
        if (contacts.isEmpty()) {
            return 1;
        } else {
            return contacts.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on emptiness, not on position: every row is type 0 when contacts
        // exist, and the single row is type 1 when none do.
        if (contacts.isEmpty()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The context must be an Activity for this cast.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.line_contact, parent, false);
            }
            ContactViewHolder holder = (ContactViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ContactViewHolder((SIACITextView) convertView.findViewById(R.id.userName), (UserIconView) convertView.findViewById(R.id.userIcon));
                convertView.setTag(holder);
            }

            // Only reached when the list is non-empty, so position is a valid index into the copy.
            holder.bind(contacts.get(position));
        } else {
            if (convertView == null) {
                // The placeholder layout is inflated once and then reused as is, with no binding.
                convertView = inflater.inflate(R.layout.line_contact_empty, parent, false);
            }
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    class ContactViewHolder {
        private TextView nameText;
        private UserIconView iconView;

        ContactViewHolder(TextView nameText, UserIconView iconView) {
            this.nameText = nameText;
            this.iconView = iconView;
        }

        /**
         * A null record changes nothing, so the row keeps whatever its views already showed.
         */
        void bind(ContactRecord contactRecord) {
            if (contactRecord != null) {
                if (nameText != null) {
                    nameText.setText(contactRecord.getTitle());
                }
                if (iconView != null) {
                    ImageLoader.loadContactPhoto(contactRecord, iconView, getContext(), false);
                }
            }
        }
    }
}
