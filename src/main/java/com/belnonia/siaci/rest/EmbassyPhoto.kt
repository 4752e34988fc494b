/*
 * Gson model for an image URL and hash, plus inherited error fields.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class EmbassyPhoto (
    @SerializedName("URL")
    var imageUrl: String? = null,

    @SerializedName("hash")
    var hash: String? = null

): ErrorResponse()
