/*
 * Pairs each supported country with its two-letter code, returned by getCode.
 */
package com.belnonia.siaci.model.enums;

public enum  CountryCode {
    FRANCE("FR"),
    USA("US");

    private String code;

    CountryCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
