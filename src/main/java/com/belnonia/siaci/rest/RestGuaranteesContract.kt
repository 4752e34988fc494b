/*
 * Reads the numero and police keys into the nullable number and policy strings used by
 * toContracts.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class RestGuaranteesContract(
        @SerializedName("numero") val number: String?,
        @SerializedName("police") val policy: String?
) : ErrorResponse()
