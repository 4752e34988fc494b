/*
 * Stores and queries SiaciHealthContact rows and their ContactBookAssociate links to health books
 * through the shared DatabaseHelper. Book membership is found in two steps: collect the contact
 * ids from one book's association rows, then filter contacts by those ids. Contacts tied to a
 * device contact are overwritten with ContactLoader data read through the stored Context. The
 * static helper is assigned only by the constructor, so getInstance or initialize must run before
 * any other call, including the static getAssociatesForContact.
 */
package com.belnonia.siaci.model.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.belnonia.siaci.util.ContactLoader;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.model.ContactBookAssociate;
import com.belnonia.siaci.model.HealthBook;
import com.belnonia.siaci.model.SiaciHealthContact;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ContactRepository {


    private static volatile ContactRepository instance;

    /**
     * Static, yet set by each construction of the singleton; the static and instance methods both
     * read it through getHelper.
     */
    private static volatile DatabaseHelper helper;

    /**
     * Kept only for ContactLoader lookups in getAllContacts.
     */
    private Context context;

    private ContactRepository(Context context) {
        helper = DatabaseHelper.getInstance(context);
        this.context = context;
    }

    public static ContactRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ContactRepository(context);
        }
        return instance;
    }

    public static void initialize(Context context) {
        if (instance == null) {
            instance = new ContactRepository(context);
        }
    }

    private static DatabaseHelper getHelper() {
        return helper;
    }


    public static List<ContactBookAssociate> getAssociatesForContact(SiaciHealthContact healthContact) throws SQLException {
        Dao<SiaciHealthContact, Integer> contactDao = getHelper().getSiaciHealthContactDao();
        // Reloads the contact by id, so the associations come from the stored row and not from the
        // caller's object; a contact with no stored row yields an empty list.
        healthContact = contactDao.queryForId(healthContact.getId());
        if (healthContact != null) {
            // Copying into an ArrayList iterates the association collection once and gives the
            // caller a plain list.
            return new ArrayList<>(healthContact.getBookAssociations());
        } else {
            return new ArrayList<>();
        }
    }

    public void updateContact(SiaciHealthContact healthContact) throws SQLException {
        Dao<SiaciHealthContact, Integer> siaciHealthContactDao = getHelper().getSiaciHealthContactDao();
        siaciHealthContactDao.update(healthContact);
    }

    public int createContact(SiaciHealthContact healthContact) throws SQLException {
        Dao<SiaciHealthContact, Integer> siaciHealthContactDao = getHelper().getSiaciHealthContactDao();
        // Returns the row count reported by ORMLite's create, not the new id.
        return siaciHealthContactDao.create(healthContact);
    }

    public List<SiaciHealthContact> getContactsNotInBook(HealthBook healthBook) {
        List<SiaciHealthContact> contacts = null;
        try {
            // Only contact_id is selected, so each associate carries a contact holding just its
            // id, which is all the loop reads; passing the HealthBook matches on its id.
            List<ContactBookAssociate> associates = getHelper()
                    .getContactBookAssociateDao()
                    .queryBuilder()
                    .selectColumns("contact_id")
                    .where()
                    .eq("book_id", healthBook)
                    .query();
            List<Integer> subQ = new ArrayList<>();
            for (ContactBookAssociate associate : associates) {
                subQ.add(associate.getHealthContact().getId());
            }
            Dao<SiaciHealthContact, Integer> contactDao = getHelper().getSiaciHealthContactDao();
            // NOT IN over the collected ids: if the book holds contacts 3 and 7, every contact
            // except 3 and 7 is returned; an SQLException makes the method return null.
            contacts = contactDao.queryBuilder()
                    .where()
                    .not()
                    .in("id", subQ)
                    .query();
        } catch (SQLException exc) {
            AppUtils.logError(exc);
        }
        return contacts;
    }

    public List<SiaciHealthContact> getAllContacts() {
        List<SiaciHealthContact> contacts = null;
        try {
            contacts = getHelper().getSiaciHealthContactDao().queryForAll();
            for (SiaciHealthContact contact : contacts) {
                // A contactId of 0 marks a contact with no device contact behind it, so it keeps
                // its stored fields.
                if (contact.getContactId() != 0) {
                    // Overwrites the stored fields with the current device data; on SQLException
                    // the method returns null.
                    contact.copyFrom(ContactLoader.getContact(contact.getContactId(), context));
                }
            }
        } catch (SQLException exc) {
            AppUtils.logError(exc);
        }
        return contacts;
    }

    public List<SiaciHealthContact> getContactsInBook(HealthBook healthBook) {
        List<SiaciHealthContact> contacts = null;
        try {
            List<ContactBookAssociate> associates = getHelper()
                    .getContactBookAssociateDao()
                    .queryBuilder()
                    .selectColumns("contact_id")
                    .where()
                    .eq("book_id", healthBook)
                    .query();
            List<Integer> subQ = new ArrayList<>();
            for (ContactBookAssociate associate : associates) {
                subQ.add(associate.getHealthContact().getId());
            }
            Dao<SiaciHealthContact, Integer> contactDao = getHelper().getSiaciHealthContactDao();
            // Same id collection as getContactsNotInBook, with IN instead of NOT IN, so the two
            // results split all contacts between them.
            contacts = contactDao.queryBuilder()
                    .where()
                    .in("id", subQ)
                    .query();
        } catch (SQLException exc) {
            AppUtils.logError(exc);
        }
        return contacts;
    }

    public SiaciHealthContact getLastContact() {
        try {
            List<SiaciHealthContact> contacts = getHelper().getSiaciHealthContactDao().queryForAll();
            // The last contact is the last row in queryForAll order; an SQLException returns null.
            return contacts.get(contacts.size() - 1);
        } catch (SQLException exc) {
            AppUtils.logError(exc);
            return null;
        }
    }

    public SiaciHealthContact getContactByImportedId(int id) {
        try {
            // First row whose importedId column equals id, or null when none matches or the query
            // fails.
            List<SiaciHealthContact> contacts = getHelper().getSiaciHealthContactDao().query(getHelper().getSiaciHealthContactDao().queryBuilder().where().eq("importedId", id).prepare());
            if (contacts != null && !contacts.isEmpty()) {
                return contacts.get(0);
            }
        } catch (SQLException exc) {
            AppUtils.logError(exc);
        }
        return null;
    }


    public SiaciHealthContact getContactById(int id) {
        try {
            List<SiaciHealthContact> contacts = getHelper().getSiaciHealthContactDao().query(getHelper().getSiaciHealthContactDao().queryBuilder().where().eq("id", id).prepare());
            if (contacts != null && !contacts.isEmpty()) {
                return contacts.get(0);
            }
        } catch (SQLException exc) {
            AppUtils.logError(exc);
        }
        return null;
    }

    public void removeAssociatesForContact(SiaciHealthContact contact) throws SQLException {
        // Removes only the book links; the contact row stays.
        List<ContactBookAssociate> bookAssociates = getHelper().getContactBookAssociateDao().queryBuilder().where().eq("contact_id", contact).query();
        getHelper().getContactBookAssociateDao().delete(bookAssociates);
    }

    public void deleteContact(SiaciHealthContact contact) throws SQLException {
        // Association rows go first so no association is left pointing at the deleted contact.
        List<ContactBookAssociate> bookAssociates = getHelper().getContactBookAssociateDao().queryBuilder().where().eq("contact_id", contact).query();
        getHelper().getContactBookAssociateDao().delete(bookAssociates);
        getHelper().getSiaciHealthContactDao().delete(contact);
    }

    public void addAssociate(ContactBookAssociate association) throws SQLException {
        getHelper().getContactBookAssociateDao().create(association);
    }

    public void removeAssociates(Collection<ContactBookAssociate> associateList) throws SQLException {
        getHelper().getContactBookAssociateDao().delete(associateList);
    }
}
