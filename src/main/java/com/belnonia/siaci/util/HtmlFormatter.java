/*
 * Builds small HTML fragments for display text by wrapping strings in bold, underline and link
 * tags, with label keys translated through LanguageManager.
 */
package com.belnonia.siaci.util;

import android.text.TextUtils;

import java.util.Locale;

public class HtmlFormatter {

    public static String bold(String toFormat) {
        return "<b>" + toFormat + "</b>";
    }

    /**
     * Lowercases the whole string in the default locale, then uppercases the first character, so
     * "hELLO wORLD" becomes "Hello world". Null and empty strings come back unchanged.
     */
    public static String capitalize(String toFormat) {
        if(toFormat == null || toFormat.length() == 0) return toFormat;
        char[] arr = toFormat.toLowerCase(Locale.getDefault()).toCharArray();
        arr[0] = Character.toUpperCase(arr[0]);
        return new String(arr);
    }

    /**
     * Translates the key, appends a colon, bolds the result and adds two trailing spaces before
     * the value.
     */
    public static String label(String toFormat) {
        return HtmlFormatter.bold(LanguageManager.translate(toFormat) + ":") + "  ";
    }

    public static String underline(String toFormat) {
        return "<u>" + toFormat + "</u>";
    }

    /**
     * A null or empty value is replaced by the translated no-information text.
     */
    public static String labelledValue(String label, String value) {
        StringBuilder builder = new StringBuilder();
        builder.append(label(label));
        if(!TextUtils.isEmpty(value)) {
            builder.append(value);
        } else {
            builder.append(LanguageManager.translate("NO_INFORMATION_AVAILABLE"));
        }
        return builder.toString();
    }

    public static String link(String url, String text) {
        return "<a href=\"" + url + "\">" + text + "</a>";
    }
}
