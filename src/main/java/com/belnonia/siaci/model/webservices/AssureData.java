/*
 * Plain data holder for one insured person as returned by the web service. Jackson fills it from
 * JSON keys that differ from the field names and ignores unknown keys. It has no behaviour beyond
 * getters and setters.
 */
package com.belnonia.siaci.model.webservices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssureData {

    /**
     * The JSON key "prenom" fills name, while "nom" fills lastName.
     */
    @JsonProperty(value = "prenom")
    private String name;

    @JsonProperty(value = "nom")
    private String lastName;

    /**
     * Stays 0 when the key is absent, just as each boolean stays false.
     */
    @JsonProperty(value = "index")
    private int index;

    @JsonProperty(value = "qualite")
    private String qualite;

    /**
     * Set from the key "telecharger_carte_assurance".
     */
    @JsonProperty(value = "telecharger_carte_assurance")
    private boolean downloadCard;

    /**
     * Kept as the raw string from JSON; no date parsing is done here.
     */
    @JsonProperty(value = "dateNaissance")
    private String strBirthDate;

    @JsonProperty(value = "numSS")
    private String socialSecurityNumber;

    /**
     * Read from "isRadie" and exposed through isRadie().
     */
    @JsonProperty(value = "isRadie")
    private boolean radie;


    public AssureData() {
    }


    public int getIndex() {
        return index;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    public String getQualite() {
        return qualite;
    }

    public String getSocialSecurityNumber() {
        return socialSecurityNumber;
    }

    public String getStrBirthDate() {
        return strBirthDate;
    }

    public boolean isDownloadCard() {
        return downloadCard;
    }

    public boolean isRadie() {
        return radie;
    }

    public void setDownloadCard(boolean downloadCard) {
        this.downloadCard = downloadCard;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQualite(String qualite) {
        this.qualite = qualite;
    }

    public void setRadie(boolean radie) {
        this.radie = radie;
    }

    public void setSocialSecurityNumber(String socialSecurityNumber) {
        this.socialSecurityNumber = socialSecurityNumber;
    }

    public void setStrBirthDate(String strBirthDate) {
        this.strBirthDate = strBirthDate;
    }
}
