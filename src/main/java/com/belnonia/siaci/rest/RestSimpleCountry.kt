/*
 * Minimal country reference by country code and name, with its currency code; it also extends
 * ErrorResponse.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class RestSimpleCountry(
        @SerializedName(value = "country_code")
        val countryCode: String?,
        @SerializedName(value = "name")
        val name: String?,
        @SerializedName(value = "currency_code")
        val currencyCode: String?
): ErrorResponse()
