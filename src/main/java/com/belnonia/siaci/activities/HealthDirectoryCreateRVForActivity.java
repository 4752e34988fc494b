/*
 * Lets the user pick which health book an appointment with a given contact belongs to. The book
 * list is read from the repository on each onResume and shown through a HealthBookAdapter. A tap
 * on a book passes the contact id and the book id to the appointment form and closes this picker.
 * A tap past the books opens the book-creation screen and keeps this picker open.
 */
package com.belnonia.siaci.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.adapter.HealthBookAdapter;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.model.HealthBook;
import com.belnonia.siaci.model.dao.HealthBookRepository;
import com.belnonia.siaci.util.LanguageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Appointment from a health contact ("contactid"): the user chooses the health book it is for,
 * then the appointment form opens and this picker closes. The row after the books creates one.
 */
public class HealthDirectoryCreateRVForActivity extends BaseActivity2 implements AdapterView.OnItemClickListener {

    private ListView bookList;
    /**
     * This is the adapter's backing list, and its size separates the book rows from the trailing
     * create row in onItemClick.
     */
    private List<HealthBook> books;

    private void loadBooks() {
        books = new ArrayList<>();
        List<HealthBook> stored = HealthBookRepository.getInstance(this).getAllBooks();
        // A null result is handled as an empty list.
        if (stored != null) {
            books.addAll(stored);
        }
        bookList.setAdapter(new HealthBookAdapter(this, books));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to size-1 are books; for example, with 2 books, position 2 is the create
        // row.
        if (position < books.size()) {
            Intent intent = new Intent(this, HealthDirectoryCreateRendezVous.class);
            // The contact id is forwarded unchanged, or as -1 if this screen got none.
            intent.putExtra("contactid", getIntent().getIntExtra("contactid", -1));
            intent.putExtra("bookid", books.get(position).getId());
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(getBaseContext(), HealthBookCreateActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_directory_create_rv_for);
        SIACITextView title = findViewById(R.id.rvfor_title);
        title.setText(LanguageManager.translate("RDV_CHOOSE_HEALTH_BOOK"));
        bookList = findViewById(R.id.healthbooklistForRVHealthDirectory);
        bookList.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so a book created from the last row shows up.
        loadBooks();
    }

    @Override
    protected int getScreenNameRes() {
        return R.string.ga_choose_health_book_for_rendez_vous;
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }
}
