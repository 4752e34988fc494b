/*
 * Wraps the countries array; Gson leaves it null when that key is absent.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class RestCountryList(@SerializedName("countries") val countries: List<RestCountry>?) : ErrorResponse()
