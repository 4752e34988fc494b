/*
 * Holds one language entry from the web service: a map of keys to strings, a store code and a
 * label. A language-and-country code is set separately through its own setter.
 */
package com.belnonia.siaci.model.webservices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Locale;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Language {

    @JsonProperty(value = "keys")
    private Map<String, String> keys;

    @JsonProperty(value = "code_store")
    private String code_store;

    @JsonProperty(value = "label")
    private String label;

    private String codeLangageEtPays;


    public Language() {
    }

    public String getCodeLangageEtPays() {
        return codeLangageEtPays;
    }

    public String getCodeStore() {
        return code_store;
    }

    public String getFormattedLibelle() {
        // The label must be non-null and at least one character long, or substring throws.
        // Example: "FRANÇAIS" becomes "Français", with French case rules applied to both parts.
        return label.substring(0,1).toUpperCase(Locale.FRENCH) + label.substring(1).toLowerCase(Locale.FRENCH);
    }

    public Map<String, String> getKeys() {
        return keys;
    }

    public String getLabel() {
        return label;
    }

    public void setCodeLangageEtPays(String codeLangageEtPays) {
        this.codeLangageEtPays = codeLangageEtPays;
    }

    public void setCodeStore(String code_store) {
        this.code_store = code_store;
    }
}
