/*
 * Gson model of a single country alert, keyed by id and country code, with optional city and
 * state, source references and a modified flag; start and end dates stay raw strings, so any date
 * parsing falls to callers.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equality and hashCode cover all twelve fields, so two alerts with the same id
 * but different text are unequal.
 */
data class RestCountryAlert (
        @SerializedName(value = "id")
        val id: String?,
        @SerializedName(value = "country_code")
        val countryCode: String?,
        @SerializedName(value = "category")
        val category: String?,
        @SerializedName(value = "start")
        val startDate: String?,
        @SerializedName(value = "end")
        val endDate: String?,
        @SerializedName(value = "description")
        val description: String?,
        @SerializedName(value = "link")
        val link: String?,
        @SerializedName(value = "city")
        val city: String?,
        @SerializedName(value = "state")
        val state: String?,
        @SerializedName(value = "source")
        val source: String?,
        @SerializedName(value = "source_id")
        val sourceId: String?,
        @SerializedName(value = "modified")
        val modified: Boolean?
)
