/*
 * Gson model for one page of country alerts, with paging counters beside the alert list; any field
 * missing from the JSON is null.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

class CountryAlertList(
    @SerializedName(value = "page")
    val page: Int?,
    @SerializedName(value = "total_pages")
    val totalPages: Int?,
    @SerializedName(value = "limit")
    val limit: Int?,
    @SerializedName(value = "total")
    val total: Int?,
    @SerializedName(value = "alerts")
    val alerts: List<RestCountryAlert>?
)
