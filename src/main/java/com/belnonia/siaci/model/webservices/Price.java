/*
 * Base for a money amount that pairs a numeric value, supplied by subclasses, with a currency
 * string, and that can be printed or passed through an Android Parcel.
 */
package com.belnonia.siaci.model.webservices;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.DecimalFormat;

@JsonIgnoreProperties(ignoreUnknown=true)
public abstract class Price implements Parcelable {

	/**
	 * The pattern 0.00 gives two decimals, so a value of 12.5 with devise "EUR" prints "12.50
	 * EUR". The decimal separator follows the default locale.
	 */
	private static final DecimalFormat PRICE_FORMAT = new DecimalFormat("0.00");
	@JsonProperty("devise")
	private String devise;

	public Price() {

	}

	public String getDevise() {
		return devise;
	}

	public void setDevise(String devise) {
		this.devise = devise;
	}

	public abstract float getValeur();

	public abstract void setValeur(String valeur);

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(PRICE_FORMAT.format(getValeur())).append(" ").append(devise);
		return builder.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(getValeur());
		dest.writeString(devise);
	}

	/**
	 * Reads back in the order writeToParcel wrote: the float first, then devise. The float returns
	 * as text through setValeur, so a value received as "12.50" comes back as "12.5".
	 */
	public Price(Parcel in) {
		setValeur(String.valueOf(in.readFloat()));
		devise = in.readString();
	}
}
