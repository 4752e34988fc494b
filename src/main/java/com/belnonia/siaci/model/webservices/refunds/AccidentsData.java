/*
 * Accident choice read from JSON by Jackson: a numeric id, a label from "libelle" and an infos
 * flag. Keys the class does not declare are skipped.
 */
package com.belnonia.siaci.model.webservices.refunds;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccidentsData {

    /**
     * id is an int and infos a boolean, so missing keys leave 0 and false.
     */
    @JsonProperty("id")
    private int id;

    @JsonProperty("infos")
    private boolean infos;

    @JsonProperty("libelle")
    private String libelle;

    public AccidentsData() {
    }

    public int getId() {
        return id;
    }

    public String getLibelle() {
        return libelle;
    }

    public boolean isInfos() {
        return infos;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInfos(boolean infos) {
        this.infos = infos;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }
}
