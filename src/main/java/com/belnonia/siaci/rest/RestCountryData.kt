/*
 * Gson model of a country's health and security ratings, each null when the JSON omits it.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class RestCountryData(
        @SerializedName(value = "health_rating")
        val countryHealthRating : Int?,
        @SerializedName(value = "security_rating")
        val countrySecurityRating: Int?
)
