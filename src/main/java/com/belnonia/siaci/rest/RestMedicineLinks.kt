/*
 * Gson model with optional English and French links, keyed en and fr.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class RestMedicineLinks(
    @SerializedName("en")
    var en: String? = null,

    @SerializedName("fr")
    var fr: String? = null,
)
