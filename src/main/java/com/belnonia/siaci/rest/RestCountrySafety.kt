/*
 * Holds a country's health and security text as two nullable strings.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

class RestCountrySafety(
        @SerializedName("health") val health: String?,
        @SerializedName("security") val security: String?)
