/*
 * Jackson model with a single flag read from the "obligatoire" key; other keys are ignored, and
 * the empty constructor lets Jackson build it.
 */
package com.belnonia.siaci.model.webservices.refunds;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Family of care settings of the refund configuration.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FamilleSoinData {

    /**
     * Whether the family, act and description of care must be filled in; a missing key reads as
     * false.
     */
    @JsonProperty("obligatoire")
    private boolean required;

    public FamilleSoinData() {
    }

    public boolean isRequired() {
        return required;
    }
}
