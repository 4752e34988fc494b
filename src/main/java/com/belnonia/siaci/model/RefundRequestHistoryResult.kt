/*
 * One page of refund request history, with current and total page numbers.
 */
package com.belnonia.siaci.model

data class RefundRequestHistoryResult(
    val currentPage: Int,
    val totalPage: Int,
    val history: List<RefundRequestHistory>
)
