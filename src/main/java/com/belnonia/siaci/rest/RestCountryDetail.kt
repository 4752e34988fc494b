/*
 * One country detail section: an optional summary card plus the section's full text.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class RestCountryDetail(
        @SerializedName(value = "card")
        val card: RestCountryDetailCard?,
        @SerializedName(value = "full_text")
        val fullText: String?
)
