/*
 * Minimal city reference, an id and a name, that also extends ErrorResponse.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class RestSimpleCity(
        @SerializedName(value = "id")
        val id: String?,
        @SerializedName(value = "name")
        val name: String?
) : ErrorResponse()
