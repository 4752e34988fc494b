/*
 * Reads and writes HealthBook rows through the shared DatabaseHelper, and reads a book's
 * ContactBookAssociate links. Counting and listing reload the book by id so the association
 * collection comes from the stored row. Deleting a book first removes its association rows and
 * then the book itself. Methods that catch SQLException log it and return 0 or null, while the
 * others pass the exception to the caller.
 */
package com.belnonia.siaci.model.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.model.ContactBookAssociate;
import com.belnonia.siaci.model.HealthBook;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class HealthBookRepository {

    private DatabaseHelper helper;

    private static volatile HealthBookRepository instance;

    private HealthBookRepository(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    public static HealthBookRepository getInstance(Context context) {
        if (instance == null) {
            instance = new HealthBookRepository(context);
        }
        return instance;
    }

    private DatabaseHelper getHelper() {
        return helper;
    }

    public List<ContactBookAssociate> getContactsForBook(HealthBook healthBook) throws SQLException {
        Dao<HealthBook, Integer> bookDao = getHelper().getHealthBookDao();
        // Reloads the book by id; a book with no stored row yields an empty list instead of null.
        healthBook = bookDao.queryForId(healthBook.getId());
        if (healthBook != null) {
            return new ArrayList<>(healthBook.getContactAssociations());
        } else {
            return new ArrayList<>();
        }
    }

    public void createBook(HealthBook healthBook) throws SQLException {
        Dao<HealthBook, Integer> bookDao = getHelper().getHealthBookDao();
        bookDao.create(healthBook);
    }

    public void updateBook(HealthBook book) throws SQLException {
        Dao<HealthBook, Integer> bookDao = getHelper().getHealthBookDao();
        bookDao.update(book);
    }

    public int countContactsInBook(HealthBook healthBook) {
        try {
            Dao<HealthBook, Integer> bookDao = getHelper().getHealthBookDao();
            // Counts by copying the associations into a list: a book linked to four contacts
            // returns 4, and a missing book or an SQLException returns 0.
            healthBook = bookDao.queryForId(healthBook.getId());
            if (healthBook != null) {
                return new ArrayList<>(healthBook.getContactAssociations()).size();
            }
        } catch (SQLException exc) {
            AppUtils.logError(exc);
        }
        return 0;
    }

    public List<HealthBook> getAllBooks() {
        List<HealthBook> bookList = null;
        try {
            Dao<HealthBook, Integer> bookDao = getHelper().getHealthBookDao();
            // Returns null rather than an empty list when the query fails.
            bookList = bookDao.queryForAll();
        } catch (SQLException exc) {
            AppUtils.logError(exc);
        }
        return bookList;
    }

    /**
     * An id with no match yields null.
     * An SQLException also yields null.
     */
    public HealthBook getBookById(int bookId) {
        try {
            Dao<HealthBook, Integer> bookDao = getHelper().getHealthBookDao();
            // queryForFirst returns the first row matching the id condition.
            return bookDao.queryForFirst(bookDao.queryBuilder().where().eq("id", bookId).prepare());
        } catch (SQLException exc) {
            AppUtils.logError(exc);
        }
        return null;
    }

    public void deleteBook(HealthBook book) throws SQLException {
        Dao<ContactBookAssociate, Integer> associateDao = getHelper().getContactBookAssociateDao();
        // The book object is matched on its id in the book_id column.
        List<ContactBookAssociate> associates = associateDao
                .queryBuilder()
                .where()
                .eq("book_id", book)
                .query();
        // Links are removed before the book so no association row is left referring to a deleted
        // book.
        associateDao.delete(associates);
        Dao<HealthBook, Integer> bookDao = getHelper().getHealthBookDao();
        bookDao.delete(book);
    }
}
