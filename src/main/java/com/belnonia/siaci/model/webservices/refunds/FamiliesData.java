/*
 * Holds a list of FamilyData. It finds one family by its famille value and lists those values in
 * list order.
 */
package com.belnonia.siaci.model.webservices.refunds;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FamiliesData {

    private ArrayList<FamilyData> families;

    /**
     * With no list yet, it stores a new empty list and returns that same list; otherwise it
     * returns a copy.
     */
    public ArrayList<FamilyData> getFamilies() {
        if (families == null) {
            families = new ArrayList<FamilyData>();
            return families;
        }

        return new ArrayList<FamilyData>(families);
    }

    public FamilyData getFamilyWithName(String name) {
        // Returns the first family whose famille equals name exactly, or null when none match.
        for (FamilyData familyData : families) {
            if (familyData.getFamille().equals(name)) {
                return familyData;
            }
        }

        return null;
    }

    public ArrayList<String> getNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (FamilyData familyData : families) {
            names.add(familyData.getFamille());
        }

        return names;
    }

    public void setFamilies(ArrayList<FamilyData> list) {
        this.families = new ArrayList<>(list);
    }
}
