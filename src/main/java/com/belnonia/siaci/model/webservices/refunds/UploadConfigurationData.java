/*
 * Holds an upload configuration read from JSON: allowed extensions, a maximum file count, a label
 * and a maximum size, with unknown keys ignored. The extensions list is copied both in
 * setExtensions and in getExtensions.
 */
package com.belnonia.siaci.model.webservices.refunds;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadConfigurationData {

    @JsonProperty("extensions")
    private List<String> extensions;

    @JsonProperty("fichiersMax")
    private int fichiersMax;

    @JsonProperty("libelle")
    private String libelle;

    @JsonProperty("tailleMax")
    private int tailleMax;

    public UploadConfigurationData() {

    }

    public List<String> getExtensions() {
        // Throws NullPointerException if the extensions field is still null. The two int limits
        // default to 0 when they were never set.
        return new ArrayList<String>(extensions);
    }

    public int getFichiersMax() {
        return fichiersMax;
    }

    public String getLibelle() {
        return libelle;
    }

    public int getTailleMax() {
        return tailleMax;
    }

    public void setExtensions(List<String> extensions) {
        this.extensions = new ArrayList<String>(extensions);
    }

    public void setFichiersMax(int fichiersMax) {
        this.fichiersMax = fichiersMax;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public void setTailleMax(int tailleMax) {
        this.tailleMax = tailleMax;
    }
}
