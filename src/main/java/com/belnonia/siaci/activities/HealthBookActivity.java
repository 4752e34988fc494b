/*
 * Lists the user's health books, which are reloaded from the repository on every onResume. An
 * empty repository sends the user to the creation screen, and a cancelled creation closes this
 * screen too. A tap opens a book's details or the creation screen. A long press asks for
 * confirmation, deletes the book and then reloads the list, or finishes when that was the last
 * book.
 */
package com.belnonia.siaci.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.adapter.HealthBookAdapter;
import com.belnonia.siaci.model.HealthBook;
import com.belnonia.siaci.model.dao.HealthBookRepository;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.DialogUtils;
import com.belnonia.siaci.util.LanguageManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity which displays the list of the user's {@link HealthBook}s with its data.
 */
public class HealthBookActivity extends BaseActivity2 implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    protected ListView bookList;
    /**
     * Backing list of the adapter, rebuilt on each loadBooks call. Its size marks the position
     * that opens the creation screen.
     */
    protected ArrayList<HealthBook> books;

    /**
     * Loads/reloads all the health books.
     */
    public void loadBooks() {
        // With no books, creation starts for a result, and the list still gets an adapter over the
        // empty list.
        List<HealthBook> books = HealthBookRepository.getInstance(this).getAllBooks();
        this.books = new ArrayList<>();

        if (books == null || books.isEmpty()) {
            Intent intent = new Intent(getBaseContext(), HealthBookCreateActivity.class);
            startActivityForResult(intent, 0);
        } else {
            HealthBookActivity.this.books.addAll(books);
        }
        HealthBookAdapter healthBookAdapter = new HealthBookAdapter(HealthBookActivity.this, this.books);
        bookList.setAdapter(healthBookAdapter);
        bookList.setOnItemClickListener(this);
        bookList.setOnItemLongClickListener(this);
    }

    /**
     * Any result other than RESULT_OK finishes this screen, whatever the request code. After
     * RESULT_OK, onResume reloads the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_book);
        bookList = (ListView) findViewById(R.id.pillboxListHealthDirectory);
    }

    /**
     * A position equal to the book count, one past the last book, opens the creation screen. Any
     * other position opens the details with the book's id under "bookid".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == books.size()) {
            Intent intent = new Intent(getBaseContext(), HealthBookCreateActivity.class);
            startActivity(intent);
        } else {
            HealthBook healthBook = books.get(position);
            Intent intent = new Intent(this, HealthBookDetailActivity.class);
            intent.putExtra("bookid", healthBook.getId());
            startActivity(intent);
        }
    }

    /**
     * Long presses on the creation position are ignored. For a book, a confirmation dialog runs
     * the deletion.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

        if (position != books.size()) {
            DialogUtils.ActionListener listener = new DialogUtils.ActionListener() {
                @Override
                public void onAction() {
                    HealthBook healthBook = HealthBookActivity.this.books.get(position);
                    try {
                        HealthBookRepository.getInstance(HealthBookActivity.this).deleteBook(healthBook);
                    } catch (SQLException e) {
                        AppUtils.logError(e);
                        AppUtils.showToast(LanguageManager.translate("ERROR_DELETE_CONTACT"), HealthBookActivity.this);
                    }
                    // The size is checked before any reload, so 1 means the deleted book was the
                    // only one. This runs even when the delete threw and a toast was shown.
                    if (HealthBookActivity.this.books.size() == 1) {
                        HealthBookActivity.this.finish();
                    } else {
                        HealthBookActivity.this.loadBooks();
                    }
                }
            };

            DialogUtils.createConfirmDialogWithAction(this, LanguageManager.translate("CONTACT_REMOVAL_MESSAGE"), LanguageManager.translate("YES"),
                    LanguageManager.translate("NO"), listener).show();
        }
        // Returning true consumes the long press for every position.
        return true;
    }

    /**
     * Reloading here picks up books added or changed on the creation and detail screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadBooks();
    }

    @Override
    protected int getScreenNameRes() {
        return R.string.ga_healthbook_list;
    }


    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }
}
