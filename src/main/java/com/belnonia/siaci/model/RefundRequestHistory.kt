/*
 * One row of refund request history; equality and hashCode use only id, ignoring status, date and
 * the other fields.
 */
package com.belnonia.siaci.model

data class RefundRequestHistory(
    val id: String,
    val number: String,
    val status: String,
    val date: String,
    val detail: String
) {
    override fun equals(other: Any?): Boolean {
        return other is RefundRequestHistory && id == other.id
    }

    override fun hashCode(): Int = id.hashCode()
}
