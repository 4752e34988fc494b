/*
 * Gson model of one page of refund request history. The current page and the page count arrive as
 * strings, and the type extends ErrorResponse, so one parse also fills that base type's fields.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class RestRefundRequestHistoryList(
        @SerializedName(value = "historiques")
        val refundRequestHistory: List<RestRefundRequestHistory>?,
        @SerializedName(value = "PAGE")
        val refundRequestCurrentPage: String?,
        @SerializedName(value = "NB_PAGE")
        val refundRequestTotalPages: String?
) : ErrorResponse()
