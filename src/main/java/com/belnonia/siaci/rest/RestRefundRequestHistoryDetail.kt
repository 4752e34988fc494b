/*
 * Gson model for one refund request's detail: the same id, number, status and date as a history
 * entry, plus a status date, a pdf field and the supporting documents. Dates stay unparsed
 * strings, and absent keys leave null.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class RestRefundRequestHistoryDetail(
    @SerializedName("id")
    var refundRequestHistoryDetailId: String? = null,

    @SerializedName("numero")
    var refundRequestHistoryDetailNumber: String? = null,

    @SerializedName("etat")
    var refundRequestHistoryDetailStatus: String? = null,

    @SerializedName("date_etat")
    var refundRequestHistoryDetailStatusDate: String? = null,

    @SerializedName("date")
    var refundRequestHistoryDetailDate: String? = null,

    @SerializedName("pdf")
    var refundRequestHistoryDetailPdf: String? = null,

    @SerializedName("justificatifs")
    var refundRequestHistoryDetailDocuments: List<RestRefundRequestHistoryDocument>? = null
): ErrorResponse()
