/*
 * Holds one id-to-boolean entry read from JSON, and skips any unknown JSON fields instead of
 * failing the parse.
 */
package com.belnonia.siaci.model.webservices

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class UserDataMenuList(
    @JsonProperty("id") val id: String,
    @JsonProperty("value") val value: Boolean
)
