/*
 * Base for response models, carrying an optional error code and message.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

open class ErrorResponse {
    @SerializedName("errorCode")
    var errorCode: Int? = null

    @SerializedName("message")
    var message: String? = null
}
