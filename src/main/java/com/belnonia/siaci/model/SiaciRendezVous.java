/*
 * Persists an appointment as an ORMLite row in siacirendezvous, linking a HealthBook and a
 * SiaciHealthContact through foreign keys, along with the time in milliseconds and alert data. It
 * is also Parcelable, but the parcel carries only the id, both linked objects, the time and the
 * request code; calendarId, hasAlert and alertId come back at their defaults.
 */
package com.belnonia.siaci.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belnonia.siaci.util.AppUtils;

import java.util.Date;

@DatabaseTable(tableName = "siacirendezvous")
public class SiaciRendezVous implements Parcelable {
	
	@DatabaseField(generatedId = true)
	public int id;
	
	@DatabaseField
	public long calendarId;
	
	/**
	 * Foreign field: the table stores the linked object's id, and ORMLite fills in only that id
	 * unless the object is refreshed.
	 */
	@DatabaseField(foreign = true)
	public HealthBook forWhom;
	
	@DatabaseField(foreign = true)
	public SiaciHealthContact withWhom;
	
	@DatabaseField
	public long appointmentTime;
	
	@DatabaseField
	public boolean hasAlert;
	
	@DatabaseField
	public String alertId;
	
	/**
	 * Stays -1 until a request code is set.
	 */
	@DatabaseField
	private int pendingIntentRequestCode = -1;
	
	
	public SiaciRendezVous() {		
	}
	
	private String formatAppointmentTime(){
		// Zero or a negative value means no time has been set, and then the method returns null.
		if(appointmentTime>0){
			Date d = new Date(appointmentTime);
			return AppUtils.dateTimeFormat.format(d);
		}
		return null;
	}
	
	
	
	public void setPendingIntentRequestCode(int pendingIntentRequestCode){
		this.pendingIntentRequestCode = pendingIntentRequestCode;
	}
	
	public long getAppointmentTime(){
		return appointmentTime;
	}
	
	public HealthBook getForWhom(){
		return forWhom;
	}
	
	public int getId(){
		return id;
	}
	
	public int getPendingIntentRequestCode(){
		return pendingIntentRequestCode;
	}
	
	public SiaciHealthContact getWithWhom(){
		return withWhom;
	}
	
	@Override
	public String toString() {
		return "SiaciRendezVous [id=" + id + ", calendarId=" + calendarId + ", forWhom=" + forWhom + ", withWhom="
				+ withWhom + ", appointmentTime="
				+ formatAppointmentTime() + ", hasAlert=" + hasAlert + ", alertId=" + alertId + "]";
	}
	
	
	
	// Parcelable stuff
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Reads in the same order as writeToParcel, and rebuilds each linked object with its own
	 * class's loader.
	 */
	public SiaciRendezVous(Parcel in) {
		id = in.readInt();
		forWhom = in.readParcelable(HealthBook.class.getClassLoader());
		withWhom = in.readParcelable(SiaciHealthContact.class.getClassLoader());
		appointmentTime = in.readLong();
		pendingIntentRequestCode = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeParcelable(forWhom, flags);
		out.writeParcelable(withWhom, flags);
		out.writeLong(appointmentTime);
		out.writeInt(pendingIntentRequestCode);
		
	}
	
	public static final Parcelable.Creator<SiaciRendezVous> CREATOR = new Parcelable.Creator <SiaciRendezVous>() {
		@Override
		public SiaciRendezVous createFromParcel(Parcel source) {
			return new SiaciRendezVous(source);
		}
			
		@Override
		public SiaciRendezVous[] newArray(int size) {
			return new SiaciRendezVous[size];
		}
	};
	
	
	

}
