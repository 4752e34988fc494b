/*
 * Gson model holding one optional text body under the key body.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class Markdown(
    @SerializedName("body")
    var body: String? = null,
)
