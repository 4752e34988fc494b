/*
 * The hyphenated multi-police key needs SerializedName to bind to multiPolicy, a non-null Boolean.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class RestGuaranteesMultiPolicy(
        @SerializedName("multi-police") val multiPolicy: Boolean
) : ErrorResponse()
