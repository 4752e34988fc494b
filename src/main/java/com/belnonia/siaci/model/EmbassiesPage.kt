/*
 * One page of embassies with its index and the total page count.
 */
package com.belnonia.siaci.model

data class EmbassiesPage(
    val totalPages: Int,
    val pageIndex: Int,
    val embassies: List<Embassy>?
)
