/*
 * Reads every phone contact once in onCreate into the contacts list, which backs the ListView
 * adapter, so a row position is an index into that list. On a tap, ContactLoader fetches the
 * chosen contact's full details by its id. The name and photo URI already read are copied onto
 * that result, which is returned as the activity result before the screen finishes.
 */
package com.belnonia.siaci.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.adapter.ContactAdapter;
import com.belnonia.siaci.model.ContactRecord;
import com.belnonia.siaci.util.ContactLoader;
import com.belnonia.siaci.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone's contacts (READ_CONTACTS is asked by the caller) and returns the chosen one,
 * read through ContactLoader, in "importedUser", with its photo URI in "EXTRA_BITMAP".
 */
public class ImportContactActivity extends BaseActivity2 implements AdapterView.OnItemClickListener {

    /**
     * Filled once in onCreate and given to the adapter; its order is the row order that
     * onItemClick indexes.
     */
    private List<ContactRecord> contacts;

    /**
     * One record per phone contact with its id, display name and photo URI, in display name
     * order.
     */
    private List<ContactRecord> loadContacts() {
        List<ContactRecord> records = new ArrayList<>();
        // Only the id and display name columns are read, and sorting in the query itself gives the
        // alphabetical list.
        Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        // A null cursor yields an empty list rather than a failure.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                ContactRecord record = new ContactRecord();
                record.setContactId(contactId);
                record.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)));
                // The photo URI is built from the contact id alone, with no further query.
                record.setPhotoUri(ImageLoader.getContactPhotoUri((int) contactId));
                records.add(record);
            }
            // Closed after the loop, once every row has been copied into a record.
            cursor.close();
        }
        return records;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_contact);
        contacts = loadContacts();
        ListView listView = findViewById(R.id.importContactListView);
        listView.setAdapter(new ContactAdapter(this, R.layout.line_contact, contacts));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The only row of an empty list is the placeholder.
        if (contacts.isEmpty()) {
            return;
        }
        ContactRecord chosen = contacts.get(position);
        // ContactLoader reads the rest of the contact by id; the name and photo from the list are
        // then set on its result, so the caller gets the same values the row showed.
        ContactRecord imported = ContactLoader.getContact(chosen.getContactId(), this);
        imported.setTitle(chosen.getTitle());
        imported.setPhotoUri(chosen.getPhotoUri());

        Intent data = new Intent();
        data.putExtra("importedUser", imported);
        data.putExtra("EXTRA_BITMAP", chosen.getPhotoUri());
        // RESULT_OK is set only on a pick; leaving with Back keeps the default canceled result.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected int getScreenNameRes() {
        return R.string.ga_import_contact;
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }
}
