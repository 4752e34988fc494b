/*
 * Generic id and name pair parsed by Gson, without the ErrorResponse base that the similar types
 * extend.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class RestSimpleObject(
        @SerializedName(value = "id")
        val id: String?,
        @SerializedName(value = "name")
        val name: String?
)
