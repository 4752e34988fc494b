/*
 * Gson model for one flag, which stays false when the field is missing.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class RestAssisteurMultiPolicy(
    @SerializedName("multi-police-assisteur")
    var multiPolicy: Boolean = false
): ErrorResponse()
