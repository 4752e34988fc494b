/*
 * Describes one alert or notification message that Jackson reads from JSON, with each field bound
 * to a French-named key and unknown keys skipped. Values are kept as received: dates as strings,
 * and codes and flags as ints that stay 0 when their key is absent. Only getInsertionDate does any
 * work, turning the raw insertion date into a Date through the shared AppUtils.dateTimeFormat.
 */
package com.belnonia.siaci.model.webservices;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belnonia.siaci.util.AppUtils;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Message {

	@JsonProperty("codeAlerte")
	private String alertCode;
	@JsonProperty("marque")
	private String brand;
	/**
	 * Read from the key "criticite" and stored as sent, with no range check.
	 */
	@JsonProperty("criticite")
	private int critValue;
	@JsonProperty("codeDoc")
	private String documentCode;
	@JsonProperty("codeEmail")
	private int emailCode;
	/**
	 * Int flag read from "envoiEmail"; the class gives its values no meaning and only stores them.
	 */
	@JsonProperty("envoiEmail")
	private int emailSend;
	@JsonProperty("typeEntite")
	private String entityType;
	/**
	 * Read from "nouveau"; it stays 0 when the key is missing, since int fields default to 0.
	 */
	@JsonProperty("nouveau")
	private int newMessage;
	@JsonProperty("dateInsertion")
	private String rawInsertionDate;
	/**
	 * Two separate keys, "dateModif" and "dateMAJ", feed rawModificationDate and rawUpdateDate,
	 * and this class parses neither of them.
	 */
	@JsonProperty("dateModif")
	private String rawModificationDate;
	@JsonProperty("dateMAJ")
	private String rawUpdateDate;
	@JsonProperty("destinataire")
	private String recipient;
	@JsonProperty("rel")
	private String relation;
	@JsonProperty("affichageSmartphone")
	private int smartPhoneDisplay;
	/**
	 * The smartphone label and message come in English and French pairs: the "Gb" keys map to the
	 * EN fields and the "Fr" keys to the FR fields.
	 */
	@JsonProperty("libelleSmartphoneGb")
	private String smartPhoneLabelEN;
	@JsonProperty("libelleSmartphoneFr")
	private String smartPhoneLabelFR;
	@JsonProperty("messageSmartphoneGb")
	private String smartPhoneMessageEN;
	@JsonProperty("messageSmartphoneFr")
	private String smartPhoneMessageFR;
	@JsonProperty("type")
	private String type;
	@JsonProperty("typologie")
	private int typology;
	/**
	 * Bound to the JSON key "href" rather than "url".
	 */
	@JsonProperty("href")
	private String url;

	public Message() {

	}

	public String getAlertCode() {
		return alertCode;
	}

	public String getBrand() {
		return brand;
	}

	public int getCritValue() {
		return critValue;
	}

	public String getDocumentCode() {
		return documentCode;
	}

	public int getEmailCode() {
		return emailCode;
	}

	public int getEmailSend() {
		return emailSend;
	}

	public String getEntityType() {
		return entityType;
	}

	/**
	 * Kept out of Jackson serialization, so the derived Date is not written back as an extra
	 * property next to the raw string.
	 */
	@JsonIgnore
	public Date getInsertionDate() {
		// Returns null in two cases: the raw string is null, or parsing throws. In the second case
		// the exception goes to AppUtils.logError and is not rethrown. The string is parsed again
		// on every call and nothing is cached.
		Date insertionDate = null;
		if(rawInsertionDate != null) {
			try {
				insertionDate = AppUtils.dateTimeFormat.parse(rawInsertionDate);
			}
			catch(Exception e) {
				AppUtils.logError(e);
			}
		}
		return insertionDate;
	}

	public int getNewMessage() {
		return newMessage;
	}

	public String getRawInsertionDate() {
		return rawInsertionDate;
	}

	public String getRawModificationDate() {
		return rawModificationDate;
	}

	public String getRawUpdateDate() {
		return rawUpdateDate;
	}

	public String getRecipient() {
		return recipient;
	}

	public String getRelation() {
		return relation;
	}

	public int getSmartPhoneDisplay() {
		return smartPhoneDisplay;
	}

	public String getSmartPhoneLabelEN() {
		return smartPhoneLabelEN;
	}

	public String getSmartPhoneLabelFR() {
		return smartPhoneLabelFR;
	}

	public String getSmartPhoneMessageEN() {
		return smartPhoneMessageEN;
	}

	public String getSmartPhoneMessageFR() {
		return smartPhoneMessageFR;
	}

	public String getType() {
		return type;
	}

	public int getTypology() {
		return typology;
	}

	public String getUrl() {
		return url;
	}

	public void setAlertCode(String alertCode) {
		this.alertCode = alertCode;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setCritValue(int critValue) {
		this.critValue = critValue;
	}

	public void setDocumentCode(String documentCode) {
		this.documentCode = documentCode;
	}

	public void setEmailCode(int emailCode) {
		this.emailCode = emailCode;
	}

	public void setEmailSend(int emailSend) {
		this.emailSend = emailSend;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public void setNewMessage(int newMessage) {
		this.newMessage = newMessage;
	}

	public void setRawInsertionDate(String rawInsertionDate) {
		this.rawInsertionDate = rawInsertionDate;
	}

	public void setRawModificationDate(String rawModificationDate) {
		this.rawModificationDate = rawModificationDate;
	}

	public void setRawUpdateDate(String rawUpdateDate) {
		this.rawUpdateDate = rawUpdateDate;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public void setSmartPhoneDisplay(int smartPhoneDisplay) {
		this.smartPhoneDisplay = smartPhoneDisplay;
	}

	public void setSmartPhoneLabelEN(String smartPhoneLabelEN) {
		this.smartPhoneLabelEN = smartPhoneLabelEN;
	}

	public void setSmartPhoneLabelFR(String smartPhoneLabelFR) {
		this.smartPhoneLabelFR = smartPhoneLabelFR;
	}

	public void setSmartPhoneMessageEN(String smartPhoneMessageEN) {
		this.smartPhoneMessageEN = smartPhoneMessageEN;
	}

	public void setSmartPhoneMessageFR(String smartPhoneMessageFR) {
		this.smartPhoneMessageFR = smartPhoneMessageFR;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypology(int typology) {
		this.typology = typology;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
