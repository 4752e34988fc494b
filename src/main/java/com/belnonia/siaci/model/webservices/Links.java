/*
 * Groups the service endpoints returned for a user, each a UserServiceUrl under its own JSON key,
 * plus an apiToken value kept as an untyped Object array. Jackson fills it through the no-argument
 * constructor. The five-argument constructor sets every field at once for code that builds it
 * directly.
 */
package com.belnonia.siaci.model.webservices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Links {

    @JsonProperty(value = "decomptes")
    private UserServiceUrl decomptes;

    @JsonProperty(value = "alertes")
    private UserServiceUrl alertes;

    /**
     * Read from the key "specialitesTiersPayant", not "specialites".
     */
    @JsonProperty(value = "specialitesTiersPayant")
    private UserServiceUrl specialites;

    /**
     * Left as Object[] so the JSON array elements keep whatever types Jackson's default mapping
     * gives them. The getter returns this stored array itself.
     */
    @JsonProperty(value = "apiToken")
    private Object[] apiToken;


    @JsonProperty(value = "mobile")
    private UserServiceUrl mobile;


    public Links() {
    }

    public Links(UserServiceUrl decomptes, UserServiceUrl alertes, UserServiceUrl specialites, Object[] apiToken, UserServiceUrl mobile) {
        this.decomptes = decomptes;
        this.alertes = alertes;
        this.specialites = specialites;
        this.apiToken = apiToken;
        this.mobile = mobile;
    }

    public UserServiceUrl getAlertes() {
        return alertes;
    }

    public Object[] getApiToken() {
        return apiToken;
    }

    public UserServiceUrl getDecomptes() {
        return decomptes;
    }

    public UserServiceUrl getMobile() {
        return mobile;
    }

    public UserServiceUrl getSpecialites() {
        return specialites;
    }

    public void setAlertes(UserServiceUrl alertes) {
        this.alertes = alertes;
    }

    public void setApiToken(Object[] apiToken) {
        this.apiToken = apiToken;
    }

    public void setDecomptes(UserServiceUrl decomptes) {
        this.decomptes = decomptes;
    }

    public void setMobile(UserServiceUrl mobile) {
        this.mobile = mobile;
    }

    public void setSpecialites(UserServiceUrl specialites) {
        this.specialites = specialites;
    }
}
