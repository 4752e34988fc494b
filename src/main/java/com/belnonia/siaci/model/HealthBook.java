/*
 * Stores a user's health record as an ORMLite row and passes it between Android components as a
 * Parcelable. Names can be locked to a device contact: the constructor from a ContactRecord sets
 * the contact id and the lock flags, and from then on the name getters query the Contacts provider
 * on every call instead of returning the stored fields. Age and month counts are derived from the
 * birth date against the current clock. writeToParcel and the Parcel constructor must write and
 * read fields in the same order.
 */
package com.belnonia.siaci.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

/**
 * Health book of user
 *
 */
@DatabaseTable(tableName = "healthbook")
public class HealthBook implements Parcelable {

    /**
     * Assigned by ORMLite on insert; equals and hashCode use only this value, so books still at
     * the default 0 all compare equal.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Row id of the linked entry in the Contacts provider; the photo methods treat 0 or below as
     * no contact, while the locked name getters use the value as it is.
     */
    @DatabaseField
    private int contactID;

    /**
     * URI string used as the photo only when no positive contact id is set; see getPhotoUri.
     */
    @DatabaseField
    private String photo;

    @DatabaseField
    private String firstName;

    @DatabaseField
    private String lastName;

    /**
     * When true, getFirstName reads the given name from Contacts and ignores firstName;
     * ifLastNameLocked does the same for the last name.
     */
    @DatabaseField
    private boolean ifFirstNameLocked;

    @DatabaseField
    private boolean ifLastNameLocked;

    @DatabaseField
    private boolean ifPhotoLocked;

    @DatabaseField
    private Date birthDate;

    /**
     * Starts at -1 until a value is set, as bloodType does.
     */
    @DatabaseField
    private int gender = -1;

    @DatabaseField
    private String size;

    @DatabaseField
    private String weight;

    @DatabaseField
    private boolean organDonor;

    @DatabaseField
    private int bloodType = -1;

    @DatabaseField
    private String history;

    @DatabaseField
    private String pathologies;

    @DatabaseField
    private String allergies;

    @DatabaseField
    private String vaccines;

    /**
     * ORMLite foreign collection of the association rows whose book_id points at this book;
     * ORMLite fills it when the book is loaded through a DAO, and it stays null on books built by
     * the constructors here, the Parcel one included.
     */
    @ForeignCollectionField
    private Collection<ContactBookAssociate> contactAssociations;

    public HealthBook() {
        //Required default constructor
    }

    public void setIfFirstNameLocked(boolean mLockedFLName) {
        this.ifFirstNameLocked = mLockedFLName;
    }

    public void setIfLastNameLocked(boolean mLockedFLName) {
        this.ifLastNameLocked = mLockedFLName;
    }

    public void setIfPhotoLocked(boolean mLockedPhoto) {
        this.ifPhotoLocked = mLockedPhoto;
    }
    public void setLastName(String mNameFull) {
        this.lastName = mNameFull;
    }

    public void setPathologies(String condition) {
        this.pathologies = condition;
    }

    /**
     * Requires the exact class, so a subclass instance never equals a HealthBook, then compares
     * only the id; names and other fields play no part.
     */
    @Override
    public boolean equals(Object o) {

        // hashCode uses the id too, so hash-based collections treat equal books as one.
        return !(o == null || o.getClass() != HealthBook.class) && this.id == ((HealthBook) o).id;

    }

    @Override
    public int hashCode() {
        return id;
    }

    public void setPhoto(String mPhoto) {
        this.photo = mPhoto;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public int getBloodType() {
        return bloodType;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Get First Name
     * Retrieved from Contacts db when locked
     *
     * @return First Name
     */
    public String getFirstName() {

        // The locked first name comes from the contact's data rows of structured-name type, found
        // under the contact's URI with the data directory appended.
        if (isIfFirstNameLocked()) {

            Uri uriContactUri =
                    Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                            contactID), ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
            ContentResolver cr = SiaciApplication.getInstance().getContentResolver();

            Cursor cursor = cr.query(uriContactUri, null,
                    ContactsContract.Data.MIMETYPE + "=?", new String[]{
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                    }, null);

            // Starts null, so a null cursor or no matching row returns null; with several matching
            // rows the loop keeps the last row's given name.
            String fName = null;
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        fName = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                    }
                } finally {
                    // Closed in finally so the cursor is released even if reading a column throws.
                    cursor.close();
                }
            }
            return fName;
        } else
            return firstName;
    }
    /**
     * Puts a space before the last name only: "Ana" and "Diaz" give "Ana Diaz", a missing first
     * name gives " Diaz", and both missing give an empty string. With locked names, each getter
     * call here runs its own provider query.
     */
    public String getFullName() {
        StringBuilder nameFull = new StringBuilder();

        if (getFirstName() != null)
            nameFull.append(getFirstName());
        if (getLastName() != null)
            nameFull.append(" ").append(getLastName());
        return nameFull.toString();
    }

    public int getGender() {
        return gender;
    }

    public String getHistory() {
        return history;
    }

    public int getId() {
        return id;
    }

    /**
     * Get Last Name
     * Retrieved from Contacts db when locked
     *
     * @return Last Name
     */
    public String getLastName() {
        // Mirrors getFirstName but reads the family name column, with the same null and last-row
        // rules.
        if (isIfLastNameLocked()) {

            Uri uriContactUri =
                    Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                            contactID), ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
            ContentResolver cr = SiaciApplication.getInstance().getContentResolver();

            Cursor cursor = cr.query(uriContactUri, null,
                    ContactsContract.Data.MIMETYPE + "=?", new String[]{
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                    }, null);

            String lName = null;
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        lName = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                    }
                } finally {
                    cursor.close();
                }
            }
            return lName;
        } else
            return lastName;
    }

    /**
     * Counts whole months from birthDate to now; a null or future birth date returns 0.
     */
    public int getMonthsSinceBirth() {
         int months = 0;

        if (birthDate != null) {

            Calendar now = Calendar.getInstance();
            Calendar cal = Calendar.getInstance();
            cal.setTime(birthDate);

            if (birthDate.before(now.getTime())) {
                // Steps a copy of the birth date forward one month at a time until its year and
                // month match today's, counting the steps; a birth in the current month takes no
                // steps.
                while (cal.get(Calendar.YEAR) != now.get(Calendar.YEAR) || cal.get(Calendar.MONTH) != now.get(Calendar.MONTH)) {
                    cal.add(Calendar.MONTH, 1);
                    months++;

                }
                if (months > 0) {

                    // If the birth day of the month is still ahead in the current month, the last
                    // counted month is not complete: born 15 January and today 10 March, the loop
                    // counts 2 and this drops it to 1.
                    if (cal.get(Calendar.MONTH) == now.get(Calendar.MONTH) && cal.get(Calendar.DAY_OF_MONTH) > now.get(Calendar.DAY_OF_MONTH)) {

                        months -= 1;
                    }
                }
                return months;
            }
        }
        return months;
    }

    public String getPathologies() {
        return pathologies;
    }

    /**
     * Returns URI for the Contact Photo
     * @return Uri
     */
    public Uri getPhotoUri() {
        // A positive contact id wins and yields the contact's URI. Otherwise the stored photo
        // string is parsed, and if parsing throws, the error is logged and null is returned.
        Uri contactUri = null;
        if (contactID > 0)
            contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactID);

        if (contactUri == null && this.photo != null) {
            try {
                return Uri.parse(this.photo);
            } catch (Exception ex) {
                AppUtils.logError(ex);
            }
        }
        return contactUri;
    }

    public String getSize() {
        return size;
    }

    public String getVaccines() {
        return vaccines;
    }

    /**
     * Prints the stored name fields, not the values read from Contacts for locked names.
     */
    @Override
    public String toString() {
        return "HealthBook [firstName=" + firstName + ", lastName=" + lastName
                + "]";
    }

    public String getWeight() {
        return weight;
    }

    public boolean isIfFirstNameLocked() {
        return ifFirstNameLocked;
    }

    public boolean isIfLastNameLocked() {
        return ifLastNameLocked;
    }

    /**
     * The birth date is written as a 0 or 1 presence flag followed, when present, by its time in
     * milliseconds, and booleans are written as 0 or 1 ints. Any new field must be added here and
     * in the Parcel constructor at the same position; contactAssociations is not written.
     */
    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeInt(id);
        out.writeInt(contactID);
        out.writeString(firstName);
        out.writeString(lastName);

        if (birthDate == null)
            out.writeInt(0);
        else {
            out.writeInt(1);
            out.writeLong(birthDate.getTime());
        }
        out.writeInt(gender);
        out.writeString(size);
        out.writeString(weight);
        out.writeInt(organDonor ? 1 : 0);
        out.writeInt(bloodType);
        out.writeString(history);
        out.writeString(pathologies);
        out.writeString(allergies);
        out.writeString(vaccines);

        out.writeInt(ifFirstNameLocked ? 1 : 0);
        out.writeInt(ifLastNameLocked ? 1 : 0);
        out.writeInt(ifPhotoLocked ? 1 : 0);
        out.writeString(photo);
    }

    /**
     * Tests for a photo by opening the contact's photo stream and closing it at once. No positive
     * contact id or no stream gives false, and an error on close is logged but still counts as
     * having a photo.
     */
    public boolean hasContactPhoto() {
        Uri personUri = null;
        if (contactID > 0) {
            personUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactID);

            InputStream photoDataStream = ContactsContract.Contacts.openContactPhotoInputStream(SiaciApplication.getInstance().
                    getContentResolver(), personUri);

            if (photoDataStream != null) {
                try {
                    photoDataStream.close();
                } catch (IOException e) {
                    AppUtils.logError(e);
                }
                return true;

            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean isOrganDonor() {
        return organDonor;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public void setFirstName(String nameFirst) {
        this.firstName = nameFirst;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public void setOrganDonor(boolean isOrganDonor) {
        this.organDonor = isOrganDonor;
    }

    /**
     * Method used to calculate the age of the User
     *
     * @return age as int
     */
    public int getAge() {
        // Takes the year difference and subtracts one when this year's birthday has not come yet.
        // Since && binds tighter than ||, the test reads: a later month, or the same month with a
        // later day. Born 20 June 1990, on 10 June 2024 this gives 34 - 1 = 33. A null birth date
        // gives 0.
        int age = 0;
        if (birthDate != null) {
            Calendar now = Calendar.getInstance();
            Calendar cal = Calendar.getInstance();
            cal.setTime(birthDate);

            age = now.get(Calendar.YEAR) - cal.get(Calendar.YEAR);

            if (cal.get(Calendar.MONTH) > now.get(Calendar.MONTH)
                    || cal.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                    && cal.get(Calendar.DAY_OF_MONTH) > now.get(Calendar.DAY_OF_MONTH)) {
                age--;
            }
        }

        return age;

    }

    public String getAllergies() {
        return allergies;
    }

    public void setSize(String mSize) {
        this.size = mSize;
    }

    public void setVaccines(String mVaccines) {
        this.vaccines = mVaccines;
    }

    public Collection<ContactBookAssociate> getContactAssociations() {
        return contactAssociations;
    }

    public void setBloodType(int mBloodType) {
        this.bloodType = mBloodType;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Reads in writeToParcel's order; the birth date is read only when its presence flag is 1 and
     * stays null otherwise.
     */
    public HealthBook(Parcel in) {
        this.id = in.readInt();
        this.contactID = in.readInt();
        this.firstName = in.readString();
        this.lastName = in.readString();

        if (in.readInt() == 1)
            this.birthDate = new Date(in.readLong());

        this.gender = in.readInt();
        this.size = in.readString();
        this.weight = in.readString();
        this.organDonor = in.readInt() != 0;
        this.bloodType = in.readInt();
        this.history = in.readString();
        this.pathologies = in.readString();
        this.allergies = in.readString();

        this.vaccines = in.readString();
        this.ifFirstNameLocked = in.readInt() != 0;
        this.ifLastNameLocked = in.readInt() != 0;

        this.ifPhotoLocked = in.readInt() != 0;

        this.photo = in.readString();
    }

    /**
     * Android looks up this public static CREATOR to rebuild books from a Parcel; newArray only
     * allocates the array.
     */
    public static final Parcelable.Creator<HealthBook> CREATOR = new Parcelable.Creator<HealthBook>() {
        @Override
        public HealthBook createFromParcel(Parcel in) {
            return new HealthBook(in);
        }

        @Override
        public HealthBook[] newArray(int size) {
            return new HealthBook[size];
        }
    };

    public void setAllergies(String allergies) {
        this.allergies = allergies;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * Links the book to a device contact, narrowing the record's contact id to int. A non-null,
     * non-empty first or second name is stored and its lock is set, so the getters then read that
     * name back from Contacts. A missing or empty name leaves its field null and unlocked.
     */
    public HealthBook(ContactRecord record) {
        this.contactID = (int) record.getContactId();
        if (record.getFirstName() != null) {
            if (!record.getFirstName().isEmpty()) {
                this.firstName = record.getFirstName();
                setIfFirstNameLocked(true);
            }
        }
        if (record.getSecondName() != null) {
            if (!record.getSecondName().isEmpty()) {
                this.lastName = record.getSecondName();
                setIfLastNameLocked(true);
            }
        }


    }


}
