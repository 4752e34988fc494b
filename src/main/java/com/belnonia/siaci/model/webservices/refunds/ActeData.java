/*
 * One act within a family, read from JSON. Its id, label and comment are all strings, and unknown
 * keys are skipped. FamilyData looks acts up by this label.
 */
package com.belnonia.siaci.model.webservices.refunds;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActeData {

    /**
     * The id is a String here, unlike the int id of AccidentsData.
     */
    @JsonProperty("id")
    private String id;

    @JsonProperty("libelle")
    private String libelle;

    @JsonProperty("commentaire")
    private String commentaire;

    public String getCommentaire() {
        return commentaire;
    }

    public String getId() {
        return id;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setCommentaire(String commentaire) {
        this.commentaire = commentaire;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }
}
