/*
 * Full detail of one refund request, including its PDF and attached documents.
 */
package com.belnonia.siaci.model

data class RefundRequestHistoryDetailResult(
    val id: String,
    val number: String,
    val status: String,
    val statusDate: String,
    val date: String,
    val pdf: String,
    val documents: List<RefundRequestHistoryDocument>
)
