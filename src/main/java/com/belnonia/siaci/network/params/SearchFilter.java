/*
 * Has no setters; the constructor chosen fixes kind, and first and second hold only the ids that
 * kind needs.
 */
package com.belnonia.siaci.network.params;

/**
 * Filter of the locations call. Kinds: 1 regions, 2 countries of a region, 3 states of a country,
 * 4 cities of a state, 5 all countries
 */
public class SearchFilter {

    private final int kind;
    /**
     * Null for kinds 1 and 5.
     */
    private String first;
    /**
     * Set only for kind 4 and null otherwise.
     */
    private String second;

    /**
     * Cities of a state
     */
    public SearchFilter(String countryId, String stateCode) {
        this.kind = 4;
        this.first = countryId;
        this.second = stateCode;
    }

    /**
     * Countries of a region (isRegion true) or states of a country (isRegion false)
     */
    public SearchFilter(String id, boolean isRegion) {
        // For example, new SearchFilter("12", false) gives kind 3 with first set to "12".
        this.kind = isRegion ? 2 : 3;
        this.first = id;
    }

    /**
     * All countries (all true) or the regions (all false)
     */
    public SearchFilter(boolean all) {
        this.kind = all ? 5 : 1;
    }

    public int getKind() {
        return kind;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
