/*
 * Describes a country with optional figures, ratings, image links and information lists, plus
 * alerts and embassies that default to empty lists. Identity rests on code alone, so two instances
 * with different details count as one country in sets and maps.
 */
package com.belnonia.siaci.model

data class Country(
    val code: String,
    val name: String,
    val population: Long?,
    val area: Long?,
    val currencyCode: String?,
    val callingCode: Int?,
    val capitalName: String?,
    val position: Coordinates?,
    val healthRating: Int?,
    val securityRating: Int?,
    val flagImageUrl: String?,
    val introImageUrl: String?,
    val cultureImageUrl: String?,
    val medicalImageUrl: String?,
    val currencyImageUrl: String?,
    val overviewImageUrl: String?,
    val securityImageUrl: String?,
    val generalInfos: List<CountryInformation>?,
    val medicalInfos: List<CountryInformation>?,
    val safetyInfos: List<CountryInformation>?,
    val alerts: List<CountryAlert> = ArrayList(),
    val embassies: List<Embassy> = ArrayList()
) {

    /**
     * Overrides the data-class equals, so a copy() with changed details still compares equal to
     * its source.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Country) return false
        return code == other.code
    }

    /**
     * Hashes only code, matching equals, so equal countries with differing details hash the same.
     */
    override fun hashCode(): Int {
        return code.hashCode()
    }


}
