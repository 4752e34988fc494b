/*
 * One family read from JSON: a code, a comment, a famille value and its acts, which are bound from
 * the "soins" key. Acts are found or listed by their libelle.
 */
package com.belnonia.siaci.model.webservices.refunds;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FamilyData {

    /**
     * No setter exists, so Jackson fills this list through the field annotation.
     */
    @JsonProperty("soins")
    private ArrayList<ActeData> actes;

    @JsonProperty("codeFamille")
    private String codeFamille;

    @JsonProperty("commentaire")
    private String commentaire;

    @JsonProperty("famille")
    private String famille;

    public ActeData getActeWithName(String name) {
        // Returns the first act whose libelle equals name exactly, case included, or null when
        // none match. A null list throws NullPointerException.
        for (ActeData acteData : actes) {
            if (acteData.getLibelle().equals(name)) {
                return acteData;
            }
        }

        return null;
    }

    public String getCodeFamille() {
        return codeFamille;
    }

    public String getCommentaire() {
        return commentaire;
    }

    public String getFamille() {
        return famille;
    }

    public ArrayList<String> getNames() {
        // Labels come out in list order, one per act, with duplicates kept.
        ArrayList<String> names = new ArrayList<String>();
        for (ActeData acteData : actes) {
            names.add(acteData.getLibelle());
        }

        return names;
    }

    public void setCodeFamille(String codeFamille) {
        this.codeFamille = codeFamille;
    }

    public void setCommentaire(String commentaire) {
        this.commentaire = commentaire;
    }

    public void setFamille(String famille) {
        this.famille = famille;
    }
}
