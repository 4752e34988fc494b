/*
 * Groups an office's contact fields (fax, email, address, website, telephone and hours of
 * operation), each read into a nullable RestCountryDetail, so any absent key yields null.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class RestEmbassyContent(
        @SerializedName("fax") val fax: RestCountryDetail?,
        @SerializedName("email") val email: RestCountryDetail?,
        @SerializedName("address") val address: RestCountryDetail?,
        @SerializedName("website") val website: RestCountryDetail?,
        @SerializedName("telephone") val telephone: RestCountryDetail?,
        @SerializedName("hours_of_operation") val hoursOfOperation: RestCountryDetail?)
