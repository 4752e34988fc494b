/*
 * Maps the server's reply to a credentials request: the mail_sent and try JSON integers bind to
 * two fields, and other keys are ignored. The class has plain accessors and no further logic.
 */
package com.belnonia.siaci.model.webservices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RetrieveCredentialsResponse {
    @JsonProperty("mail_sent")
    private int mailSent;
    @JsonProperty("try")
    private int nbTries;

    public int getMailSent() {
        return mailSent;
    }

    public int getNbTries() {
        return nbTries;
    }

    public void setMailSent(int mailSent) {
        this.mailSent = mailSent;
    }

    public void setNbTries(int nbTries) {
        this.nbTries = nbTries;
    }
}
