/*
 * Jackson model wrapping one "href" value; other keys are ignored, and href stays null when the
 * key is absent.
 */
package com.belnonia.siaci.model.webservices.refunds;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Link to a file on the server (the delete link of an uploaded attachment, the PDF of a
 * validated request).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RefoundFile {

    /**
     * Absolute URL.
     */
    @JsonProperty("href")
    private String href;

    public RefoundFile() {
    }

    public String getHref() {
        return href;
    }
}
