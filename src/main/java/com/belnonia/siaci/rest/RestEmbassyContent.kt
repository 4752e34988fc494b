package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

/**
 * Every entry is a CountryDetail rather than plain text; any of them may be null when the office
 * omits it.
 */
data class RestEmbassyContent(
        @SerializedName("fax") val fax: CountryDetail?,
        @SerializedName("email") val email: CountryDetail?,
        @SerializedName("address") val address: CountryDetail?,
        @SerializedName("website") val website: CountryDetail?,
        @SerializedName("telephone") val telephone: CountryDetail?,
        @SerializedName("hours_of_operation") val hoursOfOperation: CountryDetail?)
