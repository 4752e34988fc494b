/*
 * Gson model for one supporting document of a refund request: id, name and url.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class RestRefundRequestHistoryDocument(
    @SerializedName("id")
    var id: String? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("url")
    var url: String? = null
)
