/*
 * Names one refund request document and the URL where it is found.
 */
package com.belnonia.siaci.model

data class RefundRequestHistoryDocument(
    val name: String,
    val url: String
)
