/*
 * Gson model wrapping a nullable list of RestGuaranteesContract entries under the key contrats.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class RestContractList(
    @SerializedName("contrats")
    var contracts: List<RestGuaranteesContract>? = null
): ErrorResponse()
