/*
 * Keeps the app's current Language in a static field, resolving it from memory or else from the
 * code saved under language in siaci_preferences. selectLanguage trims the catalog to the allowed
 * store codes and picks which language stays current. setLocale applies a language to a context's
 * resources, and applyLanguage and switchLanguage also persist it. translate looks keys up in the
 * current language, or else in the system language or English, returning the key itself if nothing
 * matches; getArray runs whole resource string arrays through it.
 */
package com.belnonia.siaci.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.model.webservices.Language;
import com.belnonia.siaci.model.webservices.LanguageRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class LanguageManager {

    /**
     * Volatile so that a language set on one thread is seen by translate and getCurrentLanguage on
     * other threads.
     */
    private static volatile Language currentLanguage;
    private static LanguageRegistry catalog;
    private String[] genderArray;
    private String[] bloodArray;
    private String[] professionsArray;

    private LanguageManager() {
    }

    /**
     * Must be called before selectLanguage, which iterates the catalog without a null check.
     */
    public static void setCatalog(LanguageRegistry languageRegistry) {
        catalog = languageRegistry;
    }

    private void setBloodArray(String[] bloodArray) {
        this.bloodArray = bloodArray;
    }

    /**
     * Returns the first entry in the map's iteration order, or null when the catalog is unset or
     * empty.
     */
    private static Language getFirstLanguage() {
        if (catalog != null) {
            for (Map.Entry<String, Language> entry : catalog.getLanguages().entrySet()) {
                return entry.getValue();
            }
        }
        return null;
    }

    private void setProfessionsArray(String[] professionsArray) {
        this.professionsArray = professionsArray;
    }

    public static LanguageRegistry getCatalog() {
        return catalog;
    }

    private String[] getProfessionsArray() {
        return professionsArray;
    }

    /**
     * An empty saved code means nothing was saved and gives null. Otherwise the lookup result is
     * cached; if the lookup returns null, the next call reads preferences again.
     */
    public static Language getCurrentLanguage() {
        if (currentLanguage != null) return currentLanguage;

        SharedPreferences prefs = SiaciApplication.getInstance().getSharedPreferences("siaci_preferences", Context.MODE_PRIVATE);
        if (prefs != null && !"".equals(SiaciApplication.getInstance().getSharedPreferences("siaci_preferences", Context.MODE_PRIVATE).getString("language", ""))) {
            currentLanguage = LanguageRegistry.findLanguageByCode(SiaciApplication.getInstance().getSharedPreferences("siaci_preferences", Context.MODE_PRIVATE).getString("language", ""));
            return currentLanguage;
        }

        return null;
    }

    /**
     * Removes from the catalog every language whose store code is not in allCodeLanguage; a null
     * or empty list removes none. It then keeps the current language if it survived, else the one
     * matching codeStore, else the first remaining. If none exists, currentLanguage is left
     * unchanged and nothing is saved.
     */
    public static void selectLanguage(String codeStore, List<String> allCodeLanguage, Boolean save) {
        Language toSelect = null;
        String currentKey = null;
        String keyFound = null;
        Language languageFound = null;

        List<String> keys = new ArrayList<>();

        for (Map.Entry<String, Language> entry : catalog.getLanguages().entrySet()) {
            String key = entry.getKey();
            String code = entry.getValue().getCodeStore();

            if (allCodeLanguage != null && !allCodeLanguage.isEmpty()) {
                boolean found = false;
                for (String codeTest : allCodeLanguage) {
                    if (code.equals(codeTest)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    keys.add(key);
                }
            }

            if (code.equals(codeStore)) {
                languageFound = entry.getValue();
                keyFound = key;
            }
            if (currentLanguage != null) {
                if (code.equals(currentLanguage.getCodeStore())) {
                    currentKey = key;
                }
            }


        }

        if (keys != null && !keys.isEmpty()) {
            catalog.removeLanguages(keys);
        }

        // Example: catalog fr, en, de; allowed fr and en; current de; codeStore en. de is removed,
        // so currentKey is dropped and en is selected.
        if (currentKey == null || (keys != null && !keys.isEmpty() && keys.indexOf(currentKey) >= 0)) {
            currentKey = null;
        } else {
            toSelect = currentLanguage;
        }

        if (toSelect == null) {
            if (keyFound != null && (keys == null || keys.isEmpty() || keys.indexOf(keyFound) < 0)) {
                toSelect = languageFound;
            }
        }
        if (toSelect == null) {
            toSelect = getFirstLanguage();
        }
        if (toSelect != null) {
            currentLanguage = toSelect;

            if (save) {
                saveLanguage(toSelect);
            }
        }


    }

    /**
     * Unlike setLocale, this also writes the store code to preferences, so getCurrentLanguage and
     * getSavedLanguage find it after a restart.
     */
    public static void applyLanguage(Context context, Language language) {
        if (language == null) return;

        setLocale(context, language);
        saveLanguage(language);
    }

    private String[] getGenderArray() {
        return genderArray;
    }

    /**
     * Reads only preferences and the system locale; currentLanguage is neither read nor changed.
     * Example: with no saved code and a fr_FR default locale it looks up fr, and if that lookup
     * fails it falls back to en.
     */
    public static Language getSavedLanguage() {

        String languageCodeStore = SiaciApplication.getInstance().getSharedPreferences("siaci_preferences", Context.MODE_PRIVATE).getString("language", "");
        if (!"".equals(languageCodeStore)) {
            return LanguageRegistry.findLanguageByCode(languageCodeStore);
        }

        String systemLanguageCode = Locale.getDefault().getLanguage();
        Language systemLanguage = LanguageRegistry.findLanguageByCode(systemLanguageCode);

        if (systemLanguage == null) {
            systemLanguage = LanguageRegistry.findLanguageByCode("en");
        }

        return systemLanguage;
    }

    private void setGenderArray(String[] genderArray) {
        this.genderArray = genderArray;
    }

    /**
     * Sets both the JVM default locale and the given context's resource configuration, then makes
     * the language current; preferences are not touched.
     */
    public static void setLocale(Context context, Language toSelect) {
        if (toSelect == null) return;

        String language = toSelect.getCodeStore();
        Locale myLocale = new Locale(language);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;

        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

        currentLanguage = toSelect;

    }

    private static String formatString(String inputString, Object... replaceMent) {
        // With no arguments the template is returned untouched, so text containing a percent sign
        // is not run through String.format.
        if (replaceMent.length == 0) return inputString;
        return String.format(inputString, replaceMent);
    }

    private String[] getBloodArray() {
        return bloodArray;
    }

    private static void saveLanguage(Language toSelect) {
        SiaciApplication.getInstance().getSharedPreferences("siaci_preferences", Context.MODE_PRIVATE).edit().putString("language", toSelect.getCodeStore()).apply();
    }

    /**
     * currentLanguage is cleared first and then set again by setLocale inside applyLanguage.
     */
    public static void switchLanguage(Context context, Language toSelect) {
        if (toSelect == null) return;

        currentLanguage = null;
        applyLanguage(context, toSelect);
    }

    public static String translate(String key, Object... replaceMent) {
        if (currentLanguage != null) {
            return lookupTranslation(currentLanguage, key, replaceMent);
        } else {
            String systemLanguageCode = Locale.getDefault().getLanguage();
            Language systemLanguage = LanguageRegistry.findLanguageByCode(systemLanguageCode);

            if (systemLanguage == null) {
                systemLanguage = LanguageRegistry.findLanguageByCode("en");
            }

            if (systemLanguage != null) {
                return lookupTranslation(systemLanguage, key, replaceMent);
            } else {
                return key;
            }
        }
    }


    /**
     * Scans the entries linearly for an exact key match; a missing key returns the key itself.
     */
    private static String lookupTranslation(Language language, String key, Object... replaceMent) {
        for (Map.Entry<String, String> entry : language.getKeys().entrySet()) {
            if (entry.getKey().equals(key)) {
                return formatString(entry.getValue(), replaceMent);
            }
        }
        return key;
    }

    /**
     * Loads the named resource array and replaces each entry with its translation; an unknown name
     * gives an empty array.
     */
    public static String[] getArray(Context context, String arrayName) {
        LanguageManager _instance = new LanguageManager();
        switch (arrayName) {
            case "professions_array":
                if (_instance.getProfessionsArray() == null) {
                    String[] array = context.getResources().getStringArray(R.array.professions_array);
                    translateAll(array);
                    _instance.setProfessionsArray(array);
                }
                return _instance.getProfessionsArray();
            case "gender_array":
                if (_instance.getGenderArray() == null) {
                    String[] array = context.getResources().getStringArray(R.array.gender_array);
                    translateAll(array);
                    _instance.setGenderArray(array);
                }
                return _instance.getGenderArray();
            case "blood_array":
                if (_instance.getBloodArray() == null) {
                    String[] array = context.getResources().getStringArray(R.array.blood_array);
                    translateAll(array);
                    _instance.setBloodArray(array);
                }
                return _instance.getBloodArray();
        }
        return new String[0];
    }

    /**
     * Translates in place, so the returned array is the same one that was passed in.
     */
    private static String[] translateAll(String[] array) {
        for (int i = 0; i < array.length; i++) {
            array[i] = translate(array[i]);
        }
        return array;
    }


}
