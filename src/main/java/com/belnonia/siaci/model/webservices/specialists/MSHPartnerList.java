/*
 * Holds one page of partner search results read from JSON. It has the page number and page count,
 * optional counts under the count_all and per-kilometre keys, and the MSHPartner entries under
 * "response". The partner list is copied when it is set and again when it is read.
 */
package com.belnonia.siaci.model.webservices.specialists;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MSHPartnerList {

    @JsonProperty("PAGE")
    private int page;

    @JsonProperty("NB_PAGE")
    private int nbPages;

    @JsonProperty("count_all")
    private Integer countAll;

    @JsonProperty("count_3kms")
    private Integer count3kms;

    @JsonProperty("count_5kms")
    private Integer count5kms;

    @JsonProperty("count_8kms")
    private Integer count8kms;

    @JsonProperty("count_10kms")
    private Integer count10kms;

    @JsonProperty("response")
    private ArrayList<MSHPartner> partners;

    public MSHPartnerList() {

    }

    public Integer getCount10Kms() {
        return count10kms;
    }

    public Integer getCount3Kms() {
        return count3kms;
    }

    public Integer getCount5Kms() {
        return count5kms;
    }

    public Integer getCount8Kms() {
        return count8kms;
    }

    public Integer getCountAll() {
        return countAll;
    }

    public int getNbPages() {
        return nbPages;
    }

    public int getPage() {
        return page;
    }

    public ArrayList<MSHPartner> getPartners() {
        // Builds a new list on each call, so edits by the caller don't reach the stored list. It
        // throws NullPointerException if partners was never set.
        return new ArrayList<>(partners);
    }

    public boolean isLastPage() {
        // True only when the page number equals the page count, for example page 3 of 3. If both
        // keys were absent, both default to 0 and this returns true.
        return page == nbPages;
    }

    public void setCount10Kms(Integer count10kms) {
        this.count10kms = count10kms;
    }

    public void setCount3Kms(Integer count3kms) {
        this.count3kms = count3kms;
    }

    public void setCount5Kms(Integer count5kms) {
        this.count5kms = count5kms;
    }

    public void setCount8Kms(Integer count8kms) {
        this.count8kms = count8kms;
    }

    public void setCountAll(Integer countAll) {
        this.countAll = countAll;
    }

    public void setNbPages(int nbPages) {
        this.nbPages = nbPages;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPartners(ArrayList<MSHPartner> partners) {
        this.partners = new ArrayList<>(partners);
    }
}
