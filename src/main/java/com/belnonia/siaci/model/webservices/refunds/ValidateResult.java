/*
 * Jackson model of the refund answer, reading "id", "message" and the nested "pdf" object into a
 * RefoundFile; keys it does not declare are ignored.
 */
package com.belnonia.siaci.model.webservices.refunds;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Server answer to a refund request: the request id and its PDF, or an error message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ValidateResult {

    @JsonProperty("id")
    private String id;

    /**
     * Set only when the server rejected the request.
     */
    @JsonProperty("message")
    private String message;

    /**
     * Null when the answer has no pdf object.
     */
    @JsonProperty("pdf")
    private RefoundFile pdf;

    public ValidateResult() {
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public RefoundFile getPdf() {
        return pdf;
    }
}
