/*
 * Holds a payment configuration read from JSON: a list of choices, a default currency, a default
 * payment and an information text, with unknown JSON keys skipped. The choices list is copied when
 * it is set and again when it is read, so no caller shares the stored list.
 */
package com.belnonia.siaci.model.webservices.refunds;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaiementConfigurationData {

    @JsonProperty("choix")
    private List<String> choix;

    @JsonProperty("deviseDefault")
    private String deviseDefault;

    @JsonProperty("information")
    private String information;

    @JsonProperty("paiementDefault")
    private String paiementDefault;

    public PaiementConfigurationData() {

    }

    public List<String> getChoix() {
        // Copying with new ArrayList throws NullPointerException when the field is null, so
        // setChoix must have been given a non-null list before this is called.
        return new ArrayList<String>(choix);
    }

    public String getDeviseDefault() {
        return deviseDefault;
    }

    public String getInformation() {
        return information;
    }

    public String getPaiementDefault() {
        return paiementDefault;
    }

    public void setChoix(List<String> choix) {
        this.choix = new ArrayList<String>(choix);
    }

    public void setDeviseDefault(String deviseDefault) {
        this.deviseDefault = deviseDefault;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public void setPaiementDefault(String paiementDefault) {
        this.paiementDefault = paiementDefault;
    }
}
