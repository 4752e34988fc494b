/*
 * Refund configuration read from JSON: display flags, accident and beneficiary choices,
 * currencies, countries, a maximum amount with its own currency string, and nested payment, family
 * and upload settings. The beneficiary, currency and country lists are copied on every get and
 * set, so callers never share those lists with this object. accidentsChoix and rattachementsChoix
 * are returned and stored as given. getCountryWithId searches the country list by id.
 */
package com.belnonia.siaci.model.webservices.refunds;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigurationData {

    @JsonProperty("accidentAffichage")
    private boolean accidentAffichage;

    @JsonProperty("accidentsChoix")
    private List<AccidentsData> accidentsChoix;

    @JsonProperty("bei")
    private boolean bei;

    @JsonProperty("beneficiaires")
    private List<BeneficiaryData> beneficiaires;

    @JsonProperty("paiement")
    private PaiementConfigurationData paiement;

    @JsonProperty("defautPays")
    private String defautPays;

    @JsonProperty("deviseMontantMax")
    private String deviseMontantMax;

    @JsonProperty("familleSoin")
    private FamilleSoinData familleSoin;

    @JsonProperty("devises")
    private List<String> devises;

    @JsonProperty("modeReglementAffichage")
    private boolean modeReglementAffichage;

    /**
     * montantMax is a whole number and is 0 when the key is missing; its currency is kept
     * separately in deviseMontantMax.
     */
    @JsonProperty("montantMax")
    private int montantMax;

    @JsonProperty("pays")
    private List<CountryData> pays;

    /**
     * Keys and values are both strings. The map is handed out as stored, so edits made by callers
     * change it.
     */
    @JsonProperty("rattachementsChoix")
    private Map<String, String> rattachementsChoix;

    @JsonProperty("upload")
    private UploadConfigurationData upload;

    public ConfigurationData() {
    }

    /**
     * Unlike the copied lists, this returns the stored list itself.
     */
    public List<AccidentsData> getAccidentsChoix() {
        return accidentsChoix;
    }

    public List<BeneficiaryData> getBeneficiaires() {
        // Returns a fresh copy each time, so adding or removing items on it leaves the stored list
        // untouched. The BeneficiaryData objects inside are shared, not copied. A null field makes
        // the copy throw NullPointerException.
        return new ArrayList<>(beneficiaires);
    }

    public CountryData getCountryWithId(String id) {
        // Linear scan that returns the first country whose id equals id, or null when none match.
        // With ids "A" and "B", getCountryWithId("B") returns the second entry. A null id matches
        // nothing.
        for (CountryData c : pays) {
            if (c.getId().equals(id)) {
                return c;
            }
        }

        return null;
    }

    public String getDefautPays() {
        return defautPays;
    }

    public String getDeviseMontantMax() {
        return deviseMontantMax;
    }

    public List<String> getDevises() {
        return new ArrayList<>(devises);
    }

    public FamilleSoinData getFamilleSoin() {
        return familleSoin;
    }

    public int getMontantMax() {
        return montantMax;
    }

    public PaiementConfigurationData getPaiement() {
        return paiement;
    }

    public List<CountryData> getPays() {
        return new ArrayList<>(pays);
    }

    public Map<String, String> getRattachementsChoix() {
        return rattachementsChoix;
    }

    public UploadConfigurationData getUpload() {
        return upload;
    }

    public boolean isAccidentAffichage() {
        return accidentAffichage;
    }

    public boolean isBei() {
        return bei;
    }

    public boolean isModeReglementAffichage() {
        return modeReglementAffichage;
    }

    public void setAccidentAffichage(boolean accidentAffichage) {
        this.accidentAffichage = accidentAffichage;
    }

    public void setAccidentsChoix(List<AccidentsData> accidentsChoix) {
        this.accidentsChoix = accidentsChoix;
    }

    public void setBei(boolean bei) {
        this.bei = bei;
    }

    public void setBeneficiaires(List<BeneficiaryData> list) {
        // Stores a copy, so later changes to the caller's list have no effect here. A null list
        // throws NullPointerException.
        this.beneficiaires = new ArrayList<>(list);
    }

    public void setDefautPays(String defautPays) {
        this.defautPays = defautPays;
    }

    public void setDeviseMontantMax(String deviseMontantMax) {
        this.deviseMontantMax = deviseMontantMax;
    }

    public void setDevises(List<String> list) {
        this.devises = new ArrayList<String>(list);
    }

    public void setFamilleSoin(FamilleSoinData familleSoin) {
        this.familleSoin = familleSoin;
    }

    public void setModeReglementAffichage(boolean modeReglementAffichage) {
        this.modeReglementAffichage = modeReglementAffichage;
    }

    public void setMontantMax(int montantMax) {
        this.montantMax = montantMax;
    }

    public void setPaiement(PaiementConfigurationData paiement) {
        this.paiement = paiement;
    }

    public void setPays(List<CountryData> list) {
        this.pays = new ArrayList<>(list);
    }

    public void setRattachementsChoix(Map<String, String> rattachementsChoix) {
        this.rattachementsChoix = rattachementsChoix;
    }

    public void setUpload(UploadConfigurationData upload) {
        this.upload = upload;
    }
}
