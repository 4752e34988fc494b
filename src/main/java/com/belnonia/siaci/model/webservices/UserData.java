/*
 * Model of a user's account data read from JSON by Jackson: each field is bound to a fixed JSON
 * key, and keys the class does not declare are skipped instead of failing. Telephone, email,
 * nationality and expatriation country use the nested KeyValueEntry, which pairs a value with a
 * read-only flag. The password is kept out of JSON and is only filled from code. isBDAE compares
 * the brand with a string resource taken from the running application.
 */
package com.belnonia.siaci.model.webservices;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserData {
    @JsonProperty("nom")
    private String lastName;

    @JsonProperty("prenom")
    private String name;

    @JsonProperty("numSS")
    private String socialSecurityNumber;

    @JsonProperty("titre")
    private String civility;

    @JsonProperty("marque")
    private String brand;

    @JsonProperty("telephone")
    private KeyValueEntry telephone;

    @JsonProperty("email")
    private KeyValueEntry email;

    @JsonProperty("href")
    private String serviceUrl;

    /**
     * push is an int, not a boolean, so a missing key leaves it 0.
     */
    @JsonProperty("push")
    private int push;

    @JsonIgnore
    private String password;

    @JsonProperty("nationalite")
    private KeyValueEntry nationality;

    @JsonProperty("paysExpatriation")
    private KeyValueEntry paysExpatriation;

    /**
     * Each entry of "menuListe" is bound to a UserDataMenuList; a missing key leaves the list
     * null.
     */
    @JsonProperty("menuListe")
    private List<UserDataMenuList> menuLists;

    /**
     * Bound to a list of plain strings; the default language comes from the separate
     * "langue_defaut" key.
     */
    @JsonProperty("langues")
    private List<String> languages;

    @JsonProperty("langue_defaut")
    private String defaultLanguage;

    /**
     * These boolean flags are primitives, so any key missing from the JSON leaves its flag false.
     */
    @JsonProperty("automedication")
    private boolean selfMedication;

    @JsonProperty("tierspayant")
    private boolean tiersPayant;

    @JsonProperty("blocage")
    private boolean loginBlocked;

    @JsonProperty("carteDisabled")
    private boolean carteDisabled;

    /**
     * Nested address and links objects are bound to Adresse and Links; a missing key leaves them
     * null.
     */
    @JsonProperty("adresse")
    private Adresse adresse;

    @JsonProperty("links")
    private Links links;

    /**
     * Dates are kept as the raw strings from the JSON; no parsing happens in this class.
     */
    @JsonProperty("dateNaissance")
    private String strBirthDate;

    /**
     * Bound to the upper-case key "AD_DATEDEBUT", unlike the camel-case keys around it, so any
     * rename must keep that exact spelling.
     */
    @JsonProperty("AD_DATEDEBUT")
    private String strStartDate;

    @JsonProperty("contactDisabled")
    private boolean contactDisabled;

    @JsonProperty("demandeDecompteDisabled")
    private boolean demandeDecompteDisabled;

    @JsonProperty("showData")
    private boolean showData;

    public Adresse getAdresse() {
        return adresse;
    }

    public String getBrand() {
        return brand;
    }

    public String getCivility() {
        return civility;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public KeyValueEntry getEmail() {
        return email;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public String getLastName() {
        return lastName;
    }

    public Links getLinks() {
        return links;
    }

    public List<UserDataMenuList> getMenuLists() {
        return menuLists;
    }

    public String getName() {
        return name;
    }

    public KeyValueEntry getNationality() {
        return nationality;
    }

    public String getPassword() {
        return password;
    }

    public KeyValueEntry getPaysExpatriation() {return paysExpatriation;}

    public int getPush() {
        return push;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getSocialSecurityNumber() {
        return socialSecurityNumber;
    }

    public String getStrBirthDate() {
        return strBirthDate;
    }

    public String getStrStartDate() {
        return strStartDate;
    }

    public KeyValueEntry getTelephone() {
        return telephone;
    }

    /**
     * Compares brand, ignoring case, with the BRAND_BDAE string resource fetched through
     * SiaciApplication.getInstance(). A null brand gives false, since equalsIgnoreCase returns
     * false for null. The result is a boxed Boolean that is never null.
     */
    public Boolean isBDAE(){
        return SiaciApplication.getInstance().getString(R.string.BRAND_BDAE).equalsIgnoreCase(brand);
    }

    /**
     * KeyValueEntry's constructor is package-private, so code outside this package gets new empty
     * entries through this method.
     */
    public KeyValueEntry instantiateKeyValueObject() {
        return new KeyValueEntry();
    }

    public boolean isCarteDisabled() {
        return carteDisabled;
    }

    public boolean isContactDisabled() {
        return contactDisabled;
    }

    public boolean isDemandeDecompteDisabled() {
        return demandeDecompteDisabled;
    }

    public boolean isLoginBlocked() {
        return loginBlocked;
    }

    public boolean isSelfMedication() {
        return selfMedication;
    }

    public boolean isShowData() {
        return showData;
    }

    public boolean isTiersPayant() {
        return tiersPayant;
    }

    public void setAdresse(Adresse adresse) {
        this.adresse = adresse;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCarteDisabled(boolean carteDisabled) {
        this.carteDisabled = carteDisabled;
    }

    public void setCivility(String civility) {
        this.civility = civility;
    }

    public void setContactDisabled(boolean contactDisabled) {
        this.contactDisabled = contactDisabled;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public void setDemandeDecompteDisabled(boolean demandeDecompteDisabled) {
        this.demandeDecompteDisabled = demandeDecompteDisabled;
    }

    public void setEmail(KeyValueEntry email) {
        this.email = email;
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLinks(Links links) {
        this.links = links;
    }

    public void setLoginBlocked(boolean loginBlocked) {
        this.loginBlocked = loginBlocked;
    }

    public void setMenuLists(List<UserDataMenuList> menuLists) {
        this.menuLists = menuLists;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNationality(KeyValueEntry nationality) {
        this.nationality = nationality;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPaysExpatriation(KeyValueEntry paysExpatriation) {
        this.paysExpatriation = paysExpatriation;
    }

    public void setPush(int push) {
        this.push = push;
    }

    public void setSelfMedication(boolean selfMedication) {
        this.selfMedication = selfMedication;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public void setShowData(boolean showData) {
        this.showData = showData;
    }

    public void setSocialSecurityNumber(String socialSecurityNumber) {
        this.socialSecurityNumber = socialSecurityNumber;
    }

    public void setStrBirthDate(String strBirthDate) {
        this.strBirthDate = strBirthDate;
    }

    public void setStrStartDate(String strStartDate) {
        this.strStartDate = strStartDate;
    }

    public void setTelephone(KeyValueEntry telephone) {
        this.telephone = telephone;
    }

    public void setTiersPayant(boolean tiersPayant) {
        this.tiersPayant = tiersPayant;
    }

    /**
     * Pairs a string value with a read-only flag. readOnly has no setter, so it is only filled
     * from the "readonly" JSON key.
     */
    public static class KeyValueEntry {

        @JsonProperty("value")
        private String value;

        @JsonProperty("readonly")
        private boolean readOnly;

        /**
         * Package-private no-argument constructor; Jackson builds entries through it when reading
         * JSON.
         */
        KeyValueEntry() {
        }

        public String getValue() {
            return value;
        }

        public boolean isReadOnly() {
            return readOnly;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
