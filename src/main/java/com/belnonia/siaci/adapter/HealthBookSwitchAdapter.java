/*
 * Lists health books, each with a switch for associating it with a contact, and acts as the
 * listener for every switch. getView tags each switch with its row position, so onCheckedChanged
 * can add or remove the matching book in checkedBooks. When a contact is set, updateChecked turns
 * a switch on if the book is already associated with that contact or was chosen in this session.
 * setAssociates must have been called before rows are drawn, because updateChecked loops over that
 * list.
 */
package com.belnonia.siaci.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.belnonia.siaci.R;
import com.belnonia.siaci.model.ContactBookAssociate;
import com.belnonia.siaci.model.HealthBook;
import com.belnonia.siaci.model.SiaciHealthContact;

import java.util.ArrayList;
import java.util.List;

public class HealthBookSwitchAdapter extends ArrayAdapter<HealthBook> implements CompoundButton.OnCheckedChangeListener {
    private Context context;
    private int layoutRes;
    private List<HealthBook> books;
    private List<ContactBookAssociate> associates;
    private SiaciHealthContact contact;
    /**
     * Books whose switch has been turned on, kept in the order the switches changed.
     */
    private List<HealthBook> checkedBooks;

    public HealthBookSwitchAdapter(Context context, int layoutRes, List<HealthBook> objects) {
        super(context, layoutRes, objects);
        this.books = new ArrayList<>(objects);
        this.layoutRes = layoutRes;
        this.context = context;
        this.checkedBooks = new ArrayList<>();
    }

    public void setContact(SiaciHealthContact contact) {
        this.contact = contact;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(layoutRes, parent, false);
        }

        HealthBook book = books.get(position);
        if (book != null) {
            SwitchCompat switchCompat = view.findViewById(R.id.switchAssociate);
            // The row position is stored as the switch tag so onCheckedChanged can look up
            // the book.
            switchCompat.setTag(position);
            // The listener is attached before updateChecked sets the switch, so that call also
            // goes through onCheckedChanged, and an already-associated book enters checkedBooks
            // when its row is drawn.
            switchCompat.setOnCheckedChangeListener(this);

            switchCompat.setText(book.getLastName() + " " + book.getFirstName());

            if (contact != null) {
                updateChecked(book, switchCompat);
            }
        }

        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Reads the row position stored in getView and maps it back to a book in the copied list.
        int id = (Integer) compoundButton.getTag();
        if (isChecked) {
            checkedBooks.add(books.get(id));
        } else {
            // List.remove matches by equals and removes only the first matching entry.
            checkedBooks.remove(books.get(id));
        }
    }

    public void setAssociates(List<ContactBookAssociate> associates) {
        // Private copy; updateChecked reads it for every row while a contact is set.
        this.associates = new ArrayList<>(associates);
    }

    private void updateChecked(HealthBook book, SwitchCompat switchCompat) {
        boolean associated = false;
        for (ContactBookAssociate item : associates) {
            // An association counts only when both the book id and the current contact's id match.
            if (item.getHealthBook().getId() == book.getId() && item.getHealthContact().getId() == contact.getId()) {
                associated = true;
            }
        }

        // The switch is set to match the association or the user's own choice, so a recycled
        // switch does not stay on.
        switchCompat.setChecked(associated || checkedBooks.contains(book));
    }
}
