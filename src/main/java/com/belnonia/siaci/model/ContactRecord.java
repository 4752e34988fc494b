/*
 * Carries one contact's names, title, date, photo and, for each of email, landline, fax, mobile
 * and address, a primary and an alternative value. The per-channel getters take a mode and go
 * through pickValue, which prefers one value of the pair and falls back to the other. The record
 * moves between Android components as a Parcelable: writeToParcel and the private Parcel
 * constructor handle the same fields in the same order, with the date sent as text.
 */
package com.belnonia.siaci.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.belnonia.siaci.util.AppUtils;

import java.util.Date;

public class ContactRecord implements Parcelable {
    
	private int type;
	
	private long timestamp;
	private String firstName;
	private String secondName;
	private String title;
	
	private String email;
	private String fix;
	private String fax;
	private String mobile;
	private String address;
	
	private String emailAlt;
	private String faxAlt;
	private String fixAlt;
	private String mobileAlt;
	private String addressAlt;
	
	private Date date;
	
	private Uri photoUri;
	
	/**
	 * The contact id is kept in the timestamp field, and that is the long sent second in the
	 * parcel.
	 */
	public long getContactId() {
		return timestamp;
	}

	public void setContactId(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEmail(int mode) {
		return pickValue(mode, email, emailAlt);
	}
	
	// mode 0 prefers the primary value, mode 1 the alternative one
	private String pickValue (int mode, String primary, String alternative) {	
		// Any mode other than 0 or 1 returns null even when both values are set; for example,
		// email "a" with emailAlt null gives "a" for mode 0 and for mode 1, but null for mode 2.
		if (mode==0) {
			if (primary != null)
				return primary;
			else
				return alternative;
		} else if (mode==1) {
			if (alternative!= null)
				return alternative;
			else
				return primary;
		} else
			return null;
	}
	

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFix(int mode) {
		return pickValue(mode, fix, fixAlt);
	}

	public void setFix(String fix) {
		this.fix = fix;
	}

	public String getFax(int mode) {	
		return pickValue(mode, fax, faxAlt);
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getMobile(int mode) {
		return pickValue(mode, mobile, mobileAlt);
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress(int mode) {
		return pickValue(mode, address,addressAlt);
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getSecondName() {
		return secondName;
	}

	public void setSecondName(String secondName) {
		this.secondName = secondName;
	}
	
	public ContactRecord() {
	}
	
	/**
	 * Reads must follow writeToParcel exactly; mobile comes before fax here, unlike in the field
	 * declarations.
	 */
	private ContactRecord(Parcel in) {
		type = in.readInt();
		timestamp = in.readLong();
		firstName = in.readString();
		secondName = in.readString();
		title = in.readString();
		
		email = in.readString();
		fix = in.readString();
		mobile = in.readString();
		fax = in.readString();
		address = in.readString();
		
		emailAlt = in.readString();
		fixAlt = in.readString();
		mobileAlt = in.readString();
		faxAlt = in.readString();
		addressAlt = in.readString();
		
		// When the date was written as null, parsing fails, the error is logged and date stays
		// null, so the constructor still completes.
		try {
			date = AppUtils.dateFormat.parse(in.readString());
		} catch (Exception e) {
			AppUtils.logError(e);
			date = null;
		}
		
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(type);
		out.writeLong(timestamp);
		out.writeString(firstName);
		out.writeString(secondName);
		out.writeString(title);
		
		out.writeString(email);
		out.writeString(fix);
		out.writeString(mobile);
		out.writeString(fax);
		out.writeString(address);
		
		out.writeString(emailAlt);
		out.writeString(fixAlt);
		out.writeString(mobileAlt);
		out.writeString(faxAlt);
		out.writeString(addressAlt);
		
		// A null string is written so that the reader always finds a value in this slot.
		if (date==null)
			out.writeString(null);
		else
			out.writeString(AppUtils.dateFormat.format(date));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Used by Android to rebuild records, and arrays of them, from a Parcel.
	 */
	public static final Parcelable.Creator<ContactRecord> CREATOR = new Parcelable.Creator <ContactRecord>() {
		@Override
		public ContactRecord createFromParcel(Parcel source) {
			return new ContactRecord(source);
		}
			
		@Override
		public ContactRecord[] newArray(int size) {
			return new ContactRecord[size];
		}
	};

	
	public void setDate(Date date) {
		this.date = date;
	}

	public Uri getPhotoUri() {
		return photoUri;
	}

	public void setPhotoUri(Uri photoUri) {
		this.photoUri = photoUri;
	}
	
	public void setFixAlt(String fixAlt) {
		this.fixAlt = fixAlt;
	}

	public void setFaxAlt(String faxAlt) {
		this.faxAlt = faxAlt;
	}

	public void setMobileAlt(String mobileAlt) {
		this.mobileAlt = mobileAlt;
	}

	public void setAddressAlt(String addressAlt) {
		this.addressAlt = addressAlt;
	}

}
