/*
 * Binds the dateCreated, id and numero keys of a JSON object, ignoring other keys, but exposes
 * only numero; the other two fields have no accessor.
 */
package com.belnonia.siaci.model.webservices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TranslationVersion {
    @JsonProperty("dateCreated")
    private String dateCreated;
    @JsonProperty("id")
    private String id;
    @JsonProperty("numero")
    private String numero;

    public String getNumero() {
        return numero;
    }
}
