/*
 * Gson binding for a country's image set: each JSON key (flag, intro, culture, medical, currency,
 * overview, security) fills one nullable RestImage, so an absent key leaves that image null.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class RestCountryImages(
        @SerializedName("flag") val countryFlagImage: RestImage?,
        @SerializedName("intro") val countryIntroImage: RestImage?,
        @SerializedName("culture") val countryCultureImage: RestImage?,
        @SerializedName("medical") val countryMedicalImage: RestImage?,
        @SerializedName("currency") val countryCurrencyImage: RestImage?,
        @SerializedName("overview") val countryOverviewImage: RestImage?,
        @SerializedName("security") val countrySecurityImage: RestImage?)
