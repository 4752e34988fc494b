/*
 * Result of an amount check read from JSON: a message plus the two flags "bloquant" and
 * "validation". Keys not declared here are skipped.
 */
package com.belnonia.siaci.model.webservices.refunds;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckAmountData {

    @JsonProperty("message")
    private String message;

    /**
     * Both flags are primitives, so keys absent from the JSON leave them false.
     */
    @JsonProperty("bloquant")
    private boolean bloquant;

    @JsonProperty("validation")
    private boolean validation;

    public CheckAmountData() {
    }

    public String getMessage() {
        return message;
    }

    public boolean isBloquant() {
        return bloquant;
    }

    public boolean isValidation() {
        return validation;
    }

    public void setBloquant(boolean bloquant) {
        this.bloquant = bloquant;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValidation(boolean validation) {
        this.validation = validation;
    }
}
