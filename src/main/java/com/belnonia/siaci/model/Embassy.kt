/*
 * Holds an embassy's location, countries, city, images, address and contact details, with nullable
 * fields for values that may be absent.
 */
package com.belnonia.siaci.model

data class Embassy (
    val id: String,
    val name: String,
    val type: String,
    val latitude: Float?,
    val longitude: Float?,
    val destinationCountry: EmbassyCountryLight?,
    val originCountry: EmbassyCountryLight?,
    val destinationCity: EmbassyCityLight?,
    val images: EmbassyImagesLight?,
    val address: Address,
    val email: String?,
    val telephone: String?,
    val webSite: String?,
    val hoursOfOperation: String?
) {
    /**
     * Equality and hashCode use only id, so copies with other fields changed still compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is Embassy && id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
