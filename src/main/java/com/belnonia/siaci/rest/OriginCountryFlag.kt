/*
 * Gson model for one image URL, plus inherited error fields.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class OriginCountryFlag(
    @SerializedName("URL")
    var imageUrl: String? = null


): ErrorResponse()
