/*
 * Holds one line of a refund (the act, its amount, date and the person it concerns) as read from
 * JSON, and carries it through Android Parcels. Refund groups these lines by exact first and last
 * name.
 */
package com.belnonia.siaci.model.webservices;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belnonia.siaci.util.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@JsonIgnoreProperties(ignoreUnknown=true)
public class RefundDetails implements Parcelable {

	@JsonProperty("href")
	private String href;
	@JsonProperty("date")
	private String rawDate;
	@JsonProperty("montant")
	private PriceValue price;
	@JsonProperty("acte")
	private String act;
	@JsonProperty("prenom")
	private String firstname;
	@JsonProperty("nom")
	private String lastname;

	public RefundDetails() {

	}

	public RefundDetails(String href, String rawDate, PriceValue price, String act, String firstname, String lastname) {
		super();
		this.href = href;
		this.rawDate = rawDate;
		this.price = price;
		this.act = act;
		this.firstname = firstname;
		this.lastname = lastname;
	}

	public String getAct() {
		return act;
	}

	public String getFirstname() {
		return firstname;
	}

	/**
	 * Joins the names with a space before the last name: "X" and "Y" give "X Y", a null first name
	 * gives " Y" with a leading space, and two nulls give an empty string.
	 */
	public String getFullName() {
		StringBuilder builder = new StringBuilder();
		
		if(firstname != null) {
			builder.append(firstname);
		}
		if(lastname != null) {
			builder.append(" ").append(lastname);
		}
		return builder.toString();
	}

	public String getHref() {
		return href;
	}

	public String getLastname() {
		return lastname;
	}

	/**
	 * Returns null when rawDate is null or does not match yyyy-MM-dd HH:mm:ss, after passing the
	 * exception to AppUtils.logError.
	 */
	public Date getParsedDate() {
		Date date = null;
		try {
			date = DATE_FORMAT_YYYY_MM_dd__HH_mm_ss.parse(rawDate);
		}
		catch(Exception e) {
			AppUtils.logError(e);
		}
		return date;
	}

	public Price getPrice() {
		return price;
	}

	public String getRawDate() {
		return rawDate;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public void setPrice(PriceValue price) {
		this.price = price;
	}

	public void setRawDate(String rawDate) {
		this.rawDate = rawDate;
	}

	/**
	 * Same pattern and default locale as the formatter in Refund, but a separate instance.
	 */
	private final static DateFormat DATE_FORMAT_YYYY_MM_dd__HH_mm_ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the six fields in the order the private Parcel constructor reads them, so a change on
	 * one side needs the same change on the other.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(href);
		dest.writeString(rawDate);
		dest.writeParcelable(price, flags);
		dest.writeString(act);
		dest.writeString(firstname);
		dest.writeString(lastname);
	}

	public static final Creator<RefundDetails> CREATOR = new Creator<RefundDetails>() {

		@Override
		public RefundDetails createFromParcel(Parcel source) {
			return new RefundDetails(source);
		}

		@Override
		public RefundDetails[] newArray(int size) {
			return new RefundDetails[size];
		}
	};

	private RefundDetails(Parcel in) {
		this.href = in.readString();
		this.rawDate = in.readString();
		// The amount comes back as a PriceValue, matching the writeParcelable call in
		// writeToParcel.
		this.price = in.readParcelable(PriceValue.class.getClassLoader());
		this.act = in.readString();
		this.firstname = in.readString();
		this.lastname = in.readString();
	}
}
