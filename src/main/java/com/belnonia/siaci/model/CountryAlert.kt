/*
 * A dated, located alert about a country, usable as a list item.
 */
package com.belnonia.siaci.model

import com.belnonia.siaci.adapters.ListItem

data class CountryAlert(
    val id: String?,
    val countryCode: String?,
    val category: String?,
    val startDate: String?,
    val endDate: String?,
    val description: String?,
    val link: String?,
    val city: String?,
    val state: String?,
    val source: String?

) : ListItem {

    /**
     * Every alert reports the constant 1 as its ListItem type.
     */
    override fun getType(): Int {
        return 1
    }

}
