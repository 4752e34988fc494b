/*
 * Concrete Price that stores the text of the JSON key "valeur" and converts it to a float each
 * time the value is asked for.
 */
package com.belnonia.siaci.model.webservices;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class PriceAmount extends Price {

	@JsonProperty("valeur")
	private String valeur;

	public PriceAmount() {

	}

	@Override
	public float getValeur() {
		// Float.parseFloat throws NumberFormatException for non-numeric text and
		// NullPointerException when valeur is null.
		return Float.parseFloat(valeur);
	}

	@Override
	public void setValeur(String valeur) {
		this.valeur = valeur;
	}

	public static final Creator<PriceAmount> CREATOR = new Creator<PriceAmount>() {

		@Override
		public PriceAmount createFromParcel(Parcel in) {
			return new PriceAmount(in);
		}

		@Override
		public PriceAmount[] newArray(int size) {
			return new PriceAmount[size];
		}
	};

	/**
	 * super(in) calls setValeur before this class's fields are initialised. The value survives
	 * because valeur has no initialiser that would reset it afterwards.
	 */
	public PriceAmount(Parcel in) {
		super(in);
	}

}
