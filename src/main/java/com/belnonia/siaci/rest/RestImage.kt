/*
 * An image reference built from the uppercase URL key and a hash, both nullable.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class RestImage(
        @SerializedName("URL") val imageUrl: String?,
        @SerializedName("hash") val imageHash: String?)
