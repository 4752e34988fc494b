/*
 * Fills a ContactRecord from the Android contacts provider and offers text helpers for weight and
 * height. getContact creates a record holding only the contact id, then loadDetails runs five
 * provider queries in turn (name, phones, emails, birthday, postal addresses). Each cursor goes to
 * a private reader that copies columns into the record, and is closed afterwards. The readers
 * share one rule: rows are read in cursor order, and a later row overwrites the field an earlier
 * row set. contactComparator sorts records by first name through one lazily built Collator kept in
 * a static field.
 */
package com.belnonia.siaci.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.belnonia.siaci.model.ContactRecord;

import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.text.ParseException;
import java.util.Comparator;
import java.util.Locale;

public class ContactLoader {

    /**
     * Shared by every use of contactComparator; null until the first comparison of two non-null
     * names, then created once under the comparator's lock.
     */
    private static Collator collator = null;

    /**
     * Writes the kilograms, a comma and the grams only when gms is above zero, then the unit: (70,
     * 5) gives "70,5 kg" and (70, 0) gives "70 kg"; parseWeight reads this shape back.
     */
    public static String formatWeight(int kgs, int gms) {
        StringBuilder weight = new StringBuilder();
        weight.append(kgs);

        if (gms > 0) {
            weight.append(",").append(gms);
        }

        weight.append(" kg");
        return weight.toString();
    }

    /**
     * With several email rows the record keeps the one on the last row; an empty cursor leaves the
     * email unchanged.
     */
    private static ContactRecord loadEmails(ContactRecord contact, Cursor emailsCursor) {
        while (emailsCursor.moveToNext()) {
            String email = emailsCursor.getString(emailsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            contact.setEmail(email);
        }
        return contact;
    }

    /**
     * loadDetails orders the rows by given name, so with several name rows the record keeps the
     * given and family name of the last row in that order.
     */
    private static ContactRecord loadName(ContactRecord contact, Cursor cursor) {
        while (cursor.moveToNext()) {
            String firstName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
            String lastName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));


            contact.setFirstName(firstName);
            contact.setSecondName(lastName);
        }

        return contact;
    }

    /**
     * Builds the contact's content uri by appending the id to the contacts table uri and hands it
     * to decodePhoto.
     */
    public static void loadPhoto(Context context, long contactId) {
        Uri photoContactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        decodePhoto(context, photoContactUri);
    }

    // The decoded photo is not kept.
    private static void decodePhoto(Context context, Uri photoContactUri) {
        InputStream contactPhotoStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), photoContactUri);
        // A null stream means the contact has no photo, so there is nothing to decode or close.
        if (contactPhotoStream == null) {
            return;
        }

        try {
            BitmapFactory.decodeStream(contactPhotoStream);
        } finally {
            try {
                contactPhotoStream.close();
            } catch (IOException e) {
                // Nothing more can be done if closing the photo stream fails.
            }
        }
    }

    /**
     * Reverses formatWeight: removes every " kg", splits on the comma and parses each part, so
     * "70,5 kg" gives {70, 5} and "70 kg" gives {70, 0}. A kilogram part that is not a plain
     * integer makes Integer.valueOf throw NumberFormatException.
     */
    public static int[] parseWeight(String key) {
        String valueWithoutKilogramm = key.replaceAll(" kg", "");
        String[] vals = valueWithoutKilogramm.split(",");

        int[] weight = new int[2];
        weight[0] = Integer.valueOf(vals[0]);

        if (vals.length > 1)
            weight[1] = Integer.valueOf(vals[1]);
        else
            weight[1] = 0;

        return weight;
    }

    /**
     * Pads cents below 10 with a zero so the part after "m" has two digits for 0 to 99: (1, 5)
     * gives "1m05" and (1, 75) gives "1m75".
     */
    public static String formatHeight(int meters, int cents) {
        if (cents < 10) {
            return String.valueOf(meters) + "m0" + cents;
        } else {
            return String.valueOf(meters) + "m" + cents;
        }
    }

    /**
     * Splits on "m" and parses both sides, so "1m05" gives {1, 5}; input without an "m" has no
     * second part and throws ArrayIndexOutOfBoundsException.
     */
    public static int[] parseHeight(String key) {
        return new int[]{Integer.valueOf(key.split("m")[0]), Integer.valueOf(key.split("m")[1])};
    }

    /**
     * Null records and null first names sort after all named records and compare equal to each
     * other.
     */
    public static final Comparator<ContactRecord> contactComparator = new Comparator<ContactRecord>() {
        @Override
        public int compare(ContactRecord lhs, ContactRecord rhs) {
            String lhsName = lhs != null ? lhs.getFirstName() : null;
            String rhsName = rhs != null ? rhs.getFirstName() : null;
            if (lhsName == null) {
                return rhsName == null ? 0 : 1;
            } else {
                if (rhsName == null) {
                    return -1;
                } else {
                    // Lowercasing plus PRIMARY strength makes case and accent differences count as
                    // equal, so "Élodie" and "elodie" compare as 0.
                    return getCollator().compare(lhsName.toLowerCase(Locale.getDefault()), rhsName.toLowerCase(Locale.getDefault()));
                }
            }
        }

        // Synchronized on the comparator so two threads sorting at once cannot both create the
        // collator; later calls reuse the cached one.
        private synchronized Collator getCollator() {
            if (collator == null) {
                collator = createCollator();
            }
            return collator;
        }

        private Collator createCollator() {
            Collator instance = Collator.getInstance(Locale.getDefault());
            instance.setStrength(Collator.PRIMARY);
            return instance;
        }
    };

    /**
     * A null part is skipped without adding a space; otherwise one space goes before the part
     * unless the builder is still empty.
     */
    private static void appendPart(StringBuilder builder, String part) {
        if (part != null) {
            if (builder.length() > 0) {
                builder.append(" ");
            }
            builder.append(part);
        }
    }


    /**
     * Joins street, postcode, city and country of the current row in that order: street "1 Main
     * St", null postcode and city "Lyon" give "1 Main St Lyon". Returns null rather than an empty
     * string when nothing was appended.
     */
    private static String readAddress(Cursor cur) {
        final StringBuilder addrBuilder = new StringBuilder();

        if (cur != null) {
            appendPart(addrBuilder, cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET)));
            appendPart(addrBuilder, cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE)));
            appendPart(addrBuilder, cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY)));
            appendPart(addrBuilder, cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY)));
        }
        return (addrBuilder.length() == 0) ? null : addrBuilder.toString();
    }

    /**
     * Closes the specified cursor.
     */
    private static void closeQuietly(android.database.Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Mobile, home, work, work fax, home fax and work mobile numbers each fill their own field;
     * other types are skipped, and a second row of the same type overwrites the first.
     * phoneDataColumnName names the column holding the number.
     */
    private static ContactRecord loadPhones(ContactRecord contact, Cursor phonesCursor, String phoneDataColumnName) {
        while (phonesCursor.moveToNext()) {
            int phoneType = phonesCursor.getInt(phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
            switch (phoneType) {
                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                    contact.setMobile(phonesCursor.getString(phonesCursor.getColumnIndex(phoneDataColumnName)));
                    break;

                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                    contact.setFix(phonesCursor.getString(phonesCursor.getColumnIndex(phoneDataColumnName)));
                    break;

                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                    contact.setFixAlt(phonesCursor.getString(phonesCursor.getColumnIndex(phoneDataColumnName)));
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                    contact.setFaxAlt(phonesCursor.getString(phonesCursor.getColumnIndex(phoneDataColumnName)));
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                    contact.setFax(phonesCursor.getString(phonesCursor.getColumnIndex(phoneDataColumnName)));
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                    contact.setMobileAlt(phonesCursor.getString(phonesCursor.getColumnIndex(phoneDataColumnName)));
                    break;

            }
        }
        return contact;
    }

    /**
     * A start date that fails to parse with AppUtils.isoDateFormat is logged and leaves the
     * record's date as it was; a later valid row overwrites an earlier one.
     */
    private static ContactRecord loadBirthday(ContactRecord contact, Cursor cursor) {
        while (cursor.moveToNext()) {
            String birthdayDate = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE));
            if (birthdayDate != null) {
                try {
                    contact.setDate(AppUtils.isoDateFormat.parse(birthdayDate));
                } catch (ParseException e) {
                    AppUtils.logError(e);
                }
            }
        }

        return contact;
    }

    /**
     * Only home and work rows are used, filling address and addressAlt through readAddress on the
     * current row.
     */
    private static void loadAddresses(ContactRecord contact, Cursor addressesCursor) {

        while (addressesCursor.moveToNext()) {

            int addressType = addressesCursor.getInt(addressesCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
            switch (addressType) {
                case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME:
                    contact.setAddress(readAddress(addressesCursor));
                    break;
                case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK:
                    contact.setAddressAlt(readAddress(addressesCursor));
                    break;
            }
        }
    }

    /**
     * Each query is filtered by MIME type and contact id, and its cursor is closed before the next
     * query. A null cursor skips only that section, so the record can end up partly filled.
     */
    public static void loadDetails(ContactRecord contact, Context context) {

        String where = contactSelection();
        String[] params = new String[]{StructuredName.CONTENT_ITEM_TYPE, Long.toString(contact.getContactId())};

        // Sorting by given name decides which row loadName keeps.
        Cursor nameCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME}, where, params, StructuredName.GIVEN_NAME);

        if (nameCursor != null) {
            loadName(contact, nameCursor);

        }
        closeQuietly(nameCursor);

        String whereP = contactSelection();
        String[] paramsP = new String[]{Phone.CONTENT_ITEM_TYPE, Long.toString(contact.getContactId())};

        Cursor phonesCursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.NUMBER, Phone.TYPE},
                whereP, paramsP, null);

        if (phonesCursor != null) {
            loadPhones(contact, phonesCursor, Phone.NUMBER);
        }
        closeQuietly(phonesCursor);


        String whereE = "mimetype = ? AND contact_id = ?";
        String[] paramsE = new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, Long.toString(contact.getContactId())};

        Cursor emailsCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Email.DATA}, whereE, paramsE, null);
        if (emailsCursor != null) {
            loadEmails(contact, emailsCursor);
        }
        closeQuietly(emailsCursor);

        // data2 is the event type column, so only birthday events are selected.
        String whereB = "mimetype = ? AND contact_id = ? AND data2 = ?";
        String[] paramsB = new String[]{ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, Long.toString(contact.getContactId()), Integer.toString(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)};

        Cursor birthdayCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Event.START_DATE},
                whereB, paramsB, null);
        if (birthdayCursor != null) {
            loadBirthday(contact, birthdayCursor);

        }
        closeQuietly(birthdayCursor);

        String whereA = "mimetype = ? AND contact_id = ?";
        String[] paramsA = new String[]{StructuredPostal.CONTENT_ITEM_TYPE, Long.toString(contact.getContactId())};
        Cursor addrCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{StructuredPostal.STREET, StructuredPostal.CITY, StructuredPostal.POSTCODE, StructuredPostal.COUNTRY, StructuredPostal.TYPE},
                whereA, paramsA, null);

        if (addrCursor != null) {
            loadAddresses(contact, addrCursor);
        }
        closeQuietly(addrCursor);
    }

    /**
     * Only the id is set before loadDetails runs; fields with no matching provider rows are left
     * unset.
     */
    public static ContactRecord getContact(long emergencyContactId, Context context) {
        ContactRecord contact = new ContactRecord();
        contact.setContactId(emergencyContactId);
        loadDetails(contact, context);
        return contact;
    }

    private static String contactSelection() {

        return "mimetype = ? AND contact_id = ?";
    }
}
