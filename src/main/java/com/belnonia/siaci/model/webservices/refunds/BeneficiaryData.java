/*
 * One beneficiary read from JSON: an index, nom and prenom, a qualite, and the "rattachement"
 * fields. getShowName builds a display label from nom and prenom.
 */
package com.belnonia.siaci.model.webservices.refunds;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Locale;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeneficiaryData {

    /**
     * An int, so a missing key leaves 0.
     */
    @JsonProperty("index")
    private int index;

    @JsonProperty("nom")
    private String nom;

    @JsonProperty("prenom")
    private String prenom;

    @JsonProperty("qualite")
    private String qualite;

    /**
     * Boxed Boolean, so a missing key leaves null rather than false; unboxing it without a check
     * throws NullPointerException.
     */
    @JsonProperty("rattachementAffichage")
    private Boolean rattachementAffichage;

    @JsonProperty("rattachementChoix")
    private String rattachementChoix;

    @JsonProperty("rattachementLibre")
    private String rattachementLibre;

    @JsonProperty("rattachementSecu")
    private String rattachementSecu;

    public int getIndex() {
        return index;
    }

    public String getNom() {
        return nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public String getQualite() {
        return qualite;
    }

    public Boolean getRattachementAffichage() {
        return rattachementAffichage;
    }

    public String getRattachementChoix() {
        return rattachementChoix;
    }

    public String getRattachementLibre() {
        return rattachementLibre;
    }

    public String getRattachementSecu() {
        return rattachementSecu;
    }

    /**
     * Joins prenom, a space and nom in upper case using French casing rules. For example, prenom
     * "Anne" and nom "Durand" give "Anne DURAND". A null nom throws NullPointerException, and a
     * null prenom appears as the text "null".
     */
    public String getShowName() {
        return getPrenom() + " " + getNom().toUpperCase(Locale.FRENCH);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public void setQualite(String qualite) {
        this.qualite = qualite;
    }

    public void setRattachementAffichage(Boolean rattachementAffichage) {
        this.rattachementAffichage = rattachementAffichage;
    }

    public void setRattachementChoix(String rattachementChoix) {
        this.rattachementChoix = rattachementChoix;
    }

    public void setRattachementLibre(String rattachementLibre) {
        this.rattachementLibre = rattachementLibre;
    }

    public void setRattachementSecu(String rattachementSecu) {
        this.rattachementSecu = rattachementSecu;
    }
}
