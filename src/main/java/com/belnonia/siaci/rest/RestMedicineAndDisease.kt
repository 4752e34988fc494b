/*
 * Gson model for one medicine or disease entry: id, type and title, with per-language links and a
 * markdown body.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class RestMedicineAndDisease(
    @SerializedName("id")
    var id: String? = null,

    @SerializedName("type")
    var type: String? = null,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("link")
    var link: RestMedicineLinks? = null,

    @SerializedName("markdown")
    var markdown: Markdown? = null,


) : ErrorResponse()
