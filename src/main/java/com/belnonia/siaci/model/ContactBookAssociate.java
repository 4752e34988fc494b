/*
 * Persists, through ORMLite, one link between a HealthBook and a SiaciHealthContact, stored as the
 * book_id and contact_id columns; HealthBook's contactAssociations collection is built from these
 * rows. The class is also Parcelable, but only the generated id crosses the parcel.
 */
package com.belnonia.siaci.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "contactbooksssociate")
public class ContactBookAssociate implements Parcelable {


    @DatabaseField(generatedId = true)
    private int id;

    /**
     * ORMLite stores only the referenced object's id in this column, so a loaded association holds
     * a book with just its id filled unless it is refreshed.
     */
    @DatabaseField(foreign = true, columnName = "book_id")
    private HealthBook healthBook;

    @DatabaseField(foreign = true, columnName = "contact_id")
    private SiaciHealthContact healthContact;

    public ContactBookAssociate() {
        //Required default constructor
    }

    public HealthBook getHealthBook() {
        return healthBook;
    }

    public SiaciHealthContact getHealthContact() {
        return healthContact;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the id is written, so the book and contact are null on an instance rebuilt by
        // createFromParcel.
        dest.writeInt(this.id);
    }

    public ContactBookAssociate(Parcel in) {
        this.id = in.readInt();
    }

    public static final Creator<ContactBookAssociate> CREATOR = new Creator<ContactBookAssociate>() {
        @Override
        public ContactBookAssociate createFromParcel(Parcel source) {
            return new ContactBookAssociate(source);
        }

        @Override
        public ContactBookAssociate[] newArray(int size) {
            return new ContactBookAssociate[size];
        }
    };

    /**
     * Takes the contact first and the book second, the reverse of the field order above.
     */
    public ContactBookAssociate(SiaciHealthContact healthContact, HealthBook healthBook) {
        this.healthBook = healthBook;
        this.healthContact = healthContact;
    }
}
