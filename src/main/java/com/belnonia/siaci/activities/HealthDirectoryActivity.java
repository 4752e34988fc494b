/*
 * Lists health contacts in one of three modes chosen by intent extras: picking a contact not yet
 * in a given book and returning it to the caller, picking one of the book's contacts to create an
 * appointment, or browsing all contacts. onResume reloads the list each time. When the list is
 * empty it opens the contact creation screen under request code 1, and if that is cancelled while
 * the list is still empty, this screen finishes. Outside appointment mode an extra entry is
 * appended as the last row, and a click on it opens contact creation.
 */
package com.belnonia.siaci.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.adapter.HealthBookContactAdapter;
import com.belnonia.siaci.model.HealthBook;
import com.belnonia.siaci.model.SiaciHealthContact;
import com.belnonia.siaci.model.dao.ContactRepository;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.DialogUtils;
import com.belnonia.siaci.util.DialogUtils.ActionListener;
import com.belnonia.siaci.util.LanguageManager;

import java.sql.SQLException;
import java.util.List;

public class HealthDirectoryActivity extends BaseActivity2 implements OnItemClickListener, OnItemLongClickListener {

    private ListView listView;
    private List<SiaciHealthContact> contacts;
    private boolean requestForContact;
    private boolean requestForRendezVous;
    private HealthBook healthBook;

    private void loadContacts() {
        // If both flags are set, requestForContact takes precedence.
        if (requestForContact) {
            contacts = ContactRepository.getInstance(this).getContactsNotInBook(healthBook);
        } else if (requestForRendezVous) {
            contacts = ContactRepository.getInstance(this).getContactsInBook(healthBook);
        } else {
            contacts = ContactRepository.getInstance(this).getAllContacts();
        }
    }

    private void showContacts() {
        if (!requestForRendezVous) {
            // The appended entry is built from the A_CONTACT text with an empty second name and
            // profession 100. It is always the last row, which onItemClick and onItemLongClick
            // rely on.
            SiaciHealthContact addAction = new SiaciHealthContact(LanguageManager.translate("A_CONTACT"));
            addAction.setSecondName("");
            addAction.setProfession(100);
            contacts.add(addAction);
        }
        HealthBookContactAdapter adapter = new HealthBookContactAdapter(this, contacts);
        listView.setAdapter(adapter);
    }

    @Override
    protected int getScreenNameRes() {
        // Appointment mode is tracked under its own screen title.
        if (requestForRendezVous) {
            return R.string.ga_choose_health_directory_for_rendez_vous;
        }
        return R.string.ga_healthcontact_list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_CANCELED) {
                loadContacts();
                // A cancelled creation that still leaves no contacts closes this screen.
                if (contacts == null || contacts.isEmpty()) {
                    finish();
                }
            }
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_directory);
        requestForContact = getIntent().getBooleanExtra("requestForContact", false);
        requestForRendezVous = getIntent().getBooleanExtra("requestForContactRDV", false);
        // The book is read only in the two picking modes; in browse mode healthBook stays null,
        // and the code that uses it runs only in those modes.
        if (requestForRendezVous || requestForContact) {
            healthBook = getIntent().getParcelableExtra("healthbook");
        }
        listView = (ListView) findViewById(R.id.healthBooklistView);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long idItem) {
        // Appointment mode has no appended row, so every position is a real contact; this screen
        // closes once the appointment screen starts.
        if (requestForRendezVous) {
            Intent intent = new Intent(this, HealthDirectoryCreateRendezVous.class);
            intent.putExtra("contactid", contacts.get(position).getId());
            intent.putExtra("bookid", healthBook.getId());
            startActivity(intent);
            finish();
        } else if (position == contacts.size() - 1) {
            Intent intent = new Intent(getBaseContext(), HealthDirectoryCreateContactActivity.class);
            if (requestForContact) {
                intent.putExtra("healthBookEnabled", healthBook
                        .getId());
            }
            startActivity(intent);
        } else if (requestForContact) {
            // Returns the picked contact to HealthBookDetailActivity, which links it to the book
            // under request code 1.
            Intent output = new Intent();
            output.putExtra("contact", contacts.get(position));
            setResult(RESULT_OK, output);
            finish();
        } else {
            SiaciHealthContact contact = contacts.get(position);
            Intent intent = new Intent(getBaseContext(), HealthDirectoryContactActivity.class);
            intent.putExtra("contactid", contact.getId());
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long idItem) {
        // The last row is excluded, and in appointment mode that row is a real contact. Confirming
        // deletes the contact itself from the repository, not just its link to a book.
        if (position != contacts.size() - 1) {
            ActionListener listener = new ActionListener() {

                @Override
                public void onAction() {
                    SiaciHealthContact contact = contacts.get(position);
                    try {
                        HealthBookContactAdapter adapter = (HealthBookContactAdapter) listView.getAdapter();
                        adapter.remove(contact);
                        ContactRepository.getInstance(HealthDirectoryActivity.this).deleteContact(contact);
                        adapter.notifyDataSetChanged();
                    } catch (SQLException e) {
                        AppUtils.logError(e);
                        AppUtils.showToast(LanguageManager.translate("ERROR_DELETE_CONTACT"),
                                HealthDirectoryActivity.this);
                    }
                }
            };
            DialogUtils.createConfirmDialogWithAction(this, LanguageManager.translate("CONTACT_REMOVAL_MESSAGE"),
                    LanguageManager.translate("YES"), LanguageManager.translate("NO"), listener).show();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and after each return from another screen, so new or deleted
        // contacts show up.
        loadContacts();
        if (contacts != null && !contacts.isEmpty()) {
            showContacts();
        } else {
            Intent intent = new Intent(getBaseContext(), HealthDirectoryCreateContactActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }
}
