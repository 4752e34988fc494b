/*
 * Pairs an embassy city's id and name, both nullable.
 */
package com.belnonia.siaci.model

data class EmbassyCityLight (
    val id: String?,
    val name: String?
)
