/*
 * Holds optional address parts; isLocatable only needs the street line, not postal code or city.
 */
package com.belnonia.siaci.model

data class Address(

    val address: String?,
    val postalCode: String?,
    val city: String?

) {

    val isLocatable: Boolean = address != null

    /**
     * Each present part brings its own separator, so a missing city leaves a trailing space.
     */
    fun format(): String {
        return StringBuilder()
            .also { b ->
                address?.let { b.append("$it, ") }
                postalCode?.let { b.append("$it ") }
                city?.let { b.append(it) }
            }
            .toString()
    }

}
