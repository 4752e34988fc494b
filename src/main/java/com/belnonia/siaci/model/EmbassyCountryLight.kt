/*
 * Carries a country's name, country code and currency code, all nullable.
 */
package com.belnonia.siaci.model

data class EmbassyCountryLight(
    val name: String?,
    val countryCode: String?,
    val currencyCode: String?
)
