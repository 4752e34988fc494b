/*
 * Holds the signed-in user's account record as Jackson maps it from a JSON payload, skipping
 * unknown keys. It only carries data and does no parsing or checking. The creation and update
 * dates stay as the raw strings received, so callers handle any date logic.
 */
package com.belnonia.siaci.model.webservices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class LoggedUser {

	@JsonProperty("id")
	private int id;
	@JsonProperty("type")
	private String type;
	/**
	 * Filled from the JSON key "reference", not from a key named like the field.
	 */
	@JsonProperty("reference")
	private String socialSecurityNumber; // (numero de SS)
	@JsonProperty("marque")
	private String brand; // Label de la marque
	@JsonProperty("key")
	private String key;
	@JsonProperty("dateCreation")
	private String rawCreationDate; // Date de création du compte utilisateur
	@JsonProperty("dateMaj")
	private String rawUpdateDate; // Date de dernière mise à jour du compte utilisateur

	public LoggedUser() {

	}

	public String getBrand() {
		return brand;
	}

	public int getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public String getRawCreationDate() {
		return rawCreationDate;
	}

	public String getRawUpdateDate() {
		return rawUpdateDate;
	}

	public String getSocialSecurityNumber() {
		return socialSecurityNumber;
	}

	public String getType() {
		return type;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setRawCreationDate(String rawCreationDate) {
		this.rawCreationDate = rawCreationDate;
	}

	public void setRawUpdateDate(String rawUpdateDate) {
		this.rawUpdateDate = rawUpdateDate;
	}

	public void setSocialSecurityNumber(String socialSecurityNumber) {
		this.socialSecurityNumber = socialSecurityNumber;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Sets every field in one call, in the order the fields are declared. Jackson builds the
	 * object with the empty constructor above and then uses the setters.
	 */
	public LoggedUser(int id, String type, String socialSecurityNumber, String brand, String key, String rawCreationDate, String rawUpdateDate) {
		super();
		this.id = id;
		this.type = type;
		this.socialSecurityNumber = socialSecurityNumber;
		this.brand = brand;
		this.key = key;
		this.rawCreationDate = rawCreationDate;
		this.rawUpdateDate = rawUpdateDate;
	}

}
