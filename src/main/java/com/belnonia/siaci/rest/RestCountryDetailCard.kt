/*
 * Gson model of the summary card inside a country detail section, with every text field nullable.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

/**
 * The property topHealthConcerns is plural while its JSON key top_health_concern is singular; only
 * the SerializedName key has to match the payload.
 */
data class RestCountryDetailCard(
        @SerializedName(value = "quick_summary")
        val quickSummary: String?,
        @SerializedName(value = "summary")
        val summary: String?,
        @SerializedName(value = "facilities")
        val facilities: String?,
        @SerializedName(value = "pharmacies")
        val pharmacies: String?,
        @SerializedName(value = "health_care_system")
        val healthCareSystem: String?,
        @SerializedName(value = "top_health_concern")
        val topHealthConcerns: String?,
        @SerializedName(value = "major_health_concerns")
        val majorHealthConcerns: String?
)
