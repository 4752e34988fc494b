/*
 * Concrete Price holding the "valeur" text as a String; it is the price type Refund and
 * RefundDetails use for their amounts.
 */
package com.belnonia.siaci.model.webservices;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class PriceValue extends Price {

	@JsonProperty("valeur")
	private String valeur;

	public PriceValue() {

	}

	@Override
	public float getValeur() {
		// Parsed on every call; non-numeric text throws NumberFormatException and a null valeur
		// throws NullPointerException.
		return Float.parseFloat(valeur);
	}

	@Override
	public void setValeur(String valeur) {
		this.valeur = valeur;
	}

	public static final Creator<PriceValue> CREATOR = new Creator<PriceValue>() {

		@Override
		public PriceValue createFromParcel(Parcel in) {
			return new PriceValue(in);
		}

		@Override
		public PriceValue[] newArray(int size) {
			return new PriceValue[size];
		}
	};

	/**
	 * The value is set through setValeur inside super(in). It stays because valeur has no field
	 * initialiser that runs after super() returns.
	 */
	public PriceValue(Parcel in) {
		super(in);
	}

}
