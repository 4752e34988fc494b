/*
 * Stores a health-care contact as an ORMLite row in the siacihealthcontact table and as a
 * Parcelable for passing between Android components. Each contact field has a matching lock flag:
 * copyFrom fills fields from a ContactRecord and sets each lock according to whether a value was
 * copied. Profession is an integer index; getProfessionName resolves it against a localized label
 * array and getProfessionIconRes against an icon array, and special codes fall back to the
 * free-text customProfession. The Parcel constructor and writeToParcel share one field order that
 * ends with the book associations, which ORMLite also keeps as a foreign collection.
 */
package com.belnonia.siaci.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.util.LanguageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// contacts de sante
@DatabaseTable(tableName = "siacihealthcontact")
public class SiaciHealthContact implements Parcelable {

	
	/**
	 * The database assigns this on insert, and it stays 0 on an object that has not been saved.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	
	/**
	 * Id of the source ContactRecord, copied by copyFrom.
	 */
	@DatabaseField
	private long contactId;
	
	@DatabaseField
	private String firstName;
	
	@DatabaseField
	private String secondName;
	
	@DatabaseField
	private boolean imported;
	
	@DatabaseField
	private int importedId;
	
	/**
	 * Index into the professions label array; 99, 100 and the array's last index all stand for
	 * customProfession.
	 */
	@DatabaseField
	private int profession;
	
	@DatabaseField
	private String fix;
	
	@DatabaseField
	private String mobile;
	
	@DatabaseField
	private String fax;

	@DatabaseField
	private String email;
	
	@DatabaseField
	private String adress;
	
	@DatabaseField
	private String comment;

	/**
	 * Free-text profession returned when profession holds one of the custom codes.
	 */
	@DatabaseField
	private String customProfession;
	
	// Control fields
	@DatabaseField
	private boolean ifFirstNameLocked;
	@DatabaseField
	private boolean ifSecondNameLocked;
	@DatabaseField
	private boolean ifImportedLocked;
	@DatabaseField
	private boolean ifImportedIdLocked;
	@DatabaseField
	private boolean ifProfessionLocked;
	@DatabaseField
	private boolean ifFixLocked;
	@DatabaseField
	private boolean ifMobileLocked;
	@DatabaseField
	private boolean ifFaxLocked;
	@DatabaseField
	private boolean ifEmailLocked;
	@DatabaseField
	private boolean ifAdressLocked;
	
	
	
	
	// Getter and Setters
	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	
	public void setFirstNameLocked(boolean lock) {
		this.ifFirstNameLocked = lock;
	}

	public boolean isFirstNameLocked() {
		return ifFirstNameLocked;
	}
	
	
	public String getSecondName() {
		return secondName;
	}

	public void setSecondName(String secondName) {
		this.secondName = secondName;
	}
	
	public void setSecondNameLocked(boolean lock) {
		this.ifSecondNameLocked = lock;
	}

	public int getId() {
		return id;
	}
	
	public long getContactId() {
		return contactId;
	}

	public int getProfession() {
		return profession;
	}
	
	public String getProfessionName() {
		// 99 and 100 mark a custom profession
		if (profession == 99 || profession == 100)
			return customProfession;
		// Labels are fetched through LanguageManager for the application instance. With 10 labels,
		// 3 gives labels[3], 9 (the last index) gives customProfession, and 12 or -1 gives an
		// empty string.
		String[] labels = LanguageManager.getArray(SiaciApplication.getInstance(), "professions_array");

		if (profession >= 0 && profession < labels.length) {
			if (profession == labels.length-1)
				return customProfession;
			else
				return labels[profession];
		} else
			return "";
	}

	public int getProfessionIconRes(Context context) {
		// Negative and custom codes skip the lookup; getResourceId returns the add icon when the
		// entry at that index is not a resource.
		if (profession >= 0 && profession != 99 && profession != 100) {
			TypedArray icons = context.getResources().obtainTypedArray(R.array.healthjobs_picto);
			int resId = icons.getResourceId(profession, R.drawable.rep_sante_add);
			// The id is read out first, then the TypedArray is recycled as Android requires after
			// use.
			icons.recycle();
			return resId;
		}
		return R.drawable.rep_sante_add;
	}

	public void setProfession(int profession) {
		this.profession = profession;
	}
	
	public String getFix() {
		return fix;
	}
	public void setFix(String fix) {
		this.fix = fix;
		
	}
	public void setFixLocked(boolean lock) {
		this.ifFixLocked = lock;
	}
	public boolean isFixLocked() {
		return ifFixLocked;
	}

	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setMobileLocked(boolean lock) {
		this.ifMobileLocked = lock;
	}
	public boolean isMobileLocked() {
		return ifMobileLocked;
	}
	
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public void setFaxLocked(boolean lock) {
		this.ifFaxLocked = lock;
	}
	public boolean isFaxLocked() {
		return ifFaxLocked;
	}
	
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setEmailLocked(boolean lock) {
		this.ifEmailLocked = lock;
	}
	public boolean isEmailLocked() {
		return ifEmailLocked;
	}
	
	public String getAdress() {
		return adress;
	}
	public void setAdress(String adress) {
		this.adress = adress;
	}
	public void setAdressLocked(boolean lock) {
		this.ifAdressLocked = lock;
	}
	public boolean isAdressLocked() {
		return ifAdressLocked;
	}

	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	

	public void setImported(boolean imported) {
		this.imported = imported;
	}


	public void setImportedId(int importedId) {
		this.importedId = importedId;
	}	

	public int getImportedId() {
		return importedId;
	}	
	
	public String getCustomProfession() {
		return customProfession;
	}

	public void setCustomProfession(String customProfession) {
		this.customProfession = customProfession;
	}
	
	
	public SiaciHealthContact() {
		
	}
	
	public SiaciHealthContact(String firstName) {
	
		this.firstName = firstName;	
	}
	
	// takes the alternate value of each field, falling back to the preferred one
	public void copyFrom(ContactRecord ctr) {
		// A null record leaves the contact unchanged.
		if (ctr != null) {
			// contactId is copied even when every other field of the record is null.
			contactId = ctr.getContactId();
			if (ctr.getFirstName() != null) {
				setFirstName(ctr.getFirstName());
				setFirstNameLocked(true);
			} else {
				// When the record has no value, the old value is kept but the field is unlocked.
				setFirstNameLocked(false);
			}
			if (ctr.getSecondName() != null) {
				setSecondName(ctr.getSecondName());
				setSecondNameLocked(true);
			} else {
				setSecondNameLocked(false);
			}
			if (ctr.getEmail(1) != null) {
				setEmail(ctr.getEmail(1));
				setEmailLocked(true);
			} else {
				setEmailLocked(false);
			}
			// A record with only a primary fax sets fax to that number and locks it; one with
			// neither fax value unlocks fax and leaves the stored number as it was.
			if (ctr.getFax(1) != null) {
				setFax(ctr.getFax(1));
				setFaxLocked(true);
			} else {
				setFaxLocked(false);
			}
			if (ctr.getFix(1) != null) {
				setFix(ctr.getFix(1));
				setFixLocked(true);
			} else {
				setFixLocked(false);
			}
			if (ctr.getMobile(1) != null) {
				setMobile(ctr.getMobile(1));
				setMobileLocked(true);
			} else {
				setMobileLocked(false);
			}
			if (ctr.getAddress(1) != null) {
				setAdress(ctr.getAddress(1));
				setAdressLocked(true);
			} else {
				setAdressLocked(false);
			}
			
		}
	}
	
	
	// Parcelable stuff
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Reads must match writeToParcel one for one: booleans are rebuilt from ints, where nonzero
	 * means true, and the book associations come last.
	 */
	public SiaciHealthContact(Parcel in) {
		id = in.readInt();
		contactId = in.readLong();
		firstName = in.readString();
		secondName = in.readString();
		imported = (in.readInt() != 0);
		importedId = in.readInt();
		profession = in.readInt();
		fix = in.readString();
		mobile = in.readString();
		fax = in.readString();
		email = in.readString();
		adress = in.readString();
		comment = in.readString();
		customProfession = in.readString();
		ifFirstNameLocked = (in.readInt() != 0); 
		ifSecondNameLocked = (in.readInt() != 0);
		ifImportedLocked = (in.readInt() != 0);
		ifImportedIdLocked = (in.readInt() != 0);
		ifProfessionLocked = (in.readInt() != 0);
		ifFixLocked = (in.readInt() != 0);
		ifMobileLocked = (in.readInt() != 0);
		ifFaxLocked = (in.readInt() != 0);
		ifEmailLocked = (in.readInt() != 0);
		ifAdressLocked = (in.readInt() != 0);
		// Null associations come back as null, not as an empty collection.
		bookAssociations = readBookAssociations(in, ContactBookAssociate.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeLong(contactId);
		out.writeString(firstName);
		out.writeString(secondName);
		// Booleans are written as 1 or 0 so that the constructor can read them back as ints.
		out.writeInt(imported ? 1 : 0);
		out.writeInt(importedId);
		out.writeInt(profession);
		out.writeString(fix);
		out.writeString(mobile);
		out.writeString(fax);
		out.writeString(email);
		out.writeString(adress);
		out.writeString(comment);
		out.writeString(customProfession);
		out.writeInt(ifFirstNameLocked ? 1 : 0); 
		out.writeInt(ifSecondNameLocked ? 1 : 0);
		out.writeInt(ifImportedLocked ? 1 : 0);
		out.writeInt(ifImportedIdLocked ? 1 : 0);
		out.writeInt(ifProfessionLocked ? 1 : 0);
		out.writeInt(ifFixLocked ? 1 : 0);
		out.writeInt(ifMobileLocked ? 1 : 0);
		out.writeInt(ifFaxLocked ? 1 : 0);
		out.writeInt(ifEmailLocked ? 1 : 0);
		out.writeInt(ifAdressLocked ? 1 : 0);
		writeBookAssociations(out, bookAssociations);
	}
	
	/**
	 * A leading -1 marks a null collection; otherwise the size is written before the list, so the
	 * reader can tell an empty list from a missing one.
	 */
	protected static void writeBookAssociations(Parcel out, Collection<ContactBookAssociate> relations) {
		if (relations != null) {
			out.writeInt(relations.size());
			// Copied into an ArrayList because writeTypedList takes a List, while the field is
			// typed only as a Collection.
			out.writeTypedList(new ArrayList<ContactBookAssociate>(relations));
		} else {
			out.writeInt(-1);
		}
	}
	
	protected static Collection<ContactBookAssociate> readBookAssociations(Parcel in, Creator<ContactBookAssociate> creator) {
		Collection<ContactBookAssociate> relations = null;
		// The size read here serves only as the null marker and as the starting capacity;
		// readTypedList reads the list's own length.
		int size = in.readInt();
		if (size >= 0) {
			List <ContactBookAssociate> l = new ArrayList<ContactBookAssociate>(size);
			in.readTypedList(l, creator);
			relations = l;
		}
		return relations;
	}
	
	/**
	 * Used by Android to rebuild contacts, and arrays of them, from a Parcel.
	 */
	public static final Parcelable.Creator<SiaciHealthContact> CREATOR = new Parcelable.Creator <SiaciHealthContact>() {
		@Override
		public SiaciHealthContact createFromParcel(Parcel source) {
			return new SiaciHealthContact(source);
		}
			
		@Override
		public SiaciHealthContact[] newArray(int size) {
			return new SiaciHealthContact[size];
		}
	};
	
	/**
	 * ORMLite manages this as a foreign collection of ContactBookAssociate rows rather than as a
	 * column of this table.
	 */
	@ForeignCollectionField
	private Collection<ContactBookAssociate> bookAssociations;
	
	public Collection<ContactBookAssociate> getBookAssociations() {
		return bookAssociations;
	}

	public void setBookAssociations(Collection<ContactBookAssociate> bookAssociations) {
		this.bookAssociations = bookAssociations;
	}




	
	
}
