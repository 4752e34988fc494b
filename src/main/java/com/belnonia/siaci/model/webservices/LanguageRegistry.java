/*
 * Holds a map of languages keyed by string, kept in insertion order by LinkedHashMap. It offers
 * removal by key and a static lookup by store code, which searches the catalog held by
 * LanguageManager rather than this instance.
 */
package com.belnonia.siaci.model.webservices;

import com.belnonia.siaci.util.LanguageManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LanguageRegistry {

    private Map<String, Language> languages = new LinkedHashMap<>();

    public Map<String, Language> getLanguages() {
        return languages;
    }

    /**
     * Removes each listed key; keys that are not present are ignored.
     */
    public void removeLanguages(List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            this.getLanguages().remove(list.get(i));
        }
    }

    /**
     * Returns the first catalog language, in map order, whose getCodeStore equals code. Returns
     * null when the catalog is null or nothing matches. code must not be null, since code.equals
     * is called on it.
     */
    public static Language findLanguageByCode(String code) {

        if (LanguageManager.getCatalog() != null) {
            for (Map.Entry<String, Language> entry : LanguageManager.getCatalog().getLanguages().entrySet()) {
                Language language = entry.getValue();
                if (code.equals(language.getCodeStore())) {
                    return language;
                }
            }
        }
        // not found.
        return null;
    }
}
