/*
 * One page of diplomatic offices, where page and totalPages are declared non-null while the limit,
 * total and office list may come back null.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class RestEmbassiesPage(
        @SerializedName("page") val page: Int,
        @SerializedName("total_pages") val totalPages: Int,
        @SerializedName("limit") val pageLimit: Int?,
        @SerializedName("total") val totalItems: Int?,
        @SerializedName("diplomatic_offices") val embassies: List<RestEmbassy>?)
