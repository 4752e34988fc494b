/*
 * Gson model for one refund request in a history list: id, number, status, date and detail, each
 * kept as a nullable string with no parsing.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class RestRefundRequestHistory (
    @SerializedName("id")
    var refundRequestHistoryId: String? = null,

    @SerializedName("numero")
    var refundRequestHistoryNumber: String? = null,

    @SerializedName("etat")
    var refundRequestHistoryStatus: String? = null,

    @SerializedName("date")
    var refundRequestHistoryDate: String? = null,

    @SerializedName("detail")
    var refundRequestHistoryDetail: String? = null,
): ErrorResponse()
