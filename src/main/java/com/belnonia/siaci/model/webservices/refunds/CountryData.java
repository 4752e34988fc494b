/*
 * A country read from JSON with an id, a name taken from "nom" and a devise string.
 * ConfigurationData finds entries by their id.
 */
package com.belnonia.siaci.model.webservices.refunds;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CountryData {

    @JsonProperty("devise")
    private String devise;

    @JsonProperty("id")
    private String id;

    @JsonProperty("nom")
    private String name;

    public String getDevise() {
        return devise;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setDevise(String devise) {
        this.devise = devise;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns only the name, so string conversion shows it; a null name returns null.
     */
    @Override
    public String toString() {
        return name;
    }
}
