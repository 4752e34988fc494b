/*
 * Wraps the "response" array of insured people. Both accessors copy the list, so callers cannot
 * change the stored one. The getter throws if no list was ever set, since copying a null list
 * fails.
 */
package com.belnonia.siaci.model.webservices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssureDataList {

    @JsonProperty(value = "response")
    private List<AssureData> listAssures;


    public List<AssureData> getListAssures() {
        return new ArrayList<>(listAssures);
    }

    public void setListAssures(List<AssureData> listAssures) {
        this.listAssures = new ArrayList<>(listAssures);
    }
}
