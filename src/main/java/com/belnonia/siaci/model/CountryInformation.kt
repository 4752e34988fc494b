/*
 * A titled piece of country text whose title key also picks a drawable icon. iconRes stays 0 until
 * resolveIcon runs. Because iconRes is not a constructor field, equals, hashCode and copy ignore
 * it, and a copy starts again at 0.
 */
package com.belnonia.siaci.model

import com.belnonia.siaci.R

data class CountryInformation(
    val title: String?,
    val content: String?
) {

    var iconRes: Int = 0
        private set

    /**
     * Titles outside the listed keys, null included, leave iconRes as it was, which is 0 unless an
     * earlier call set it.
     */
    fun resolveIcon() {
        when (title) {
            "PREVIEW" -> iconRes = R.drawable.ic_information
            "CULTURAL_NORMS" -> iconRes = R.drawable.ic_user_groups
            "ETHNIC" -> iconRes = R.drawable.ic_global_citizen
            "COUNTRY_LANGUAGE" -> iconRes = R.drawable.ic_languages
            "RELIGION" -> iconRes = R.drawable.pray
            "HOLIDAYS" -> iconRes = R.drawable.ic_day_off
            "TRANSPORTATION" -> iconRes = R.drawable.ic_public_transportation
            "COMMUNICATIONS" -> iconRes = R.drawable.ic_phone_message
            "DEVELOPMENT" -> iconRes = R.drawable.icon_password
            "CLIMATE" -> iconRes = R.drawable.ic_partly_cloudy
            "LOCATION" -> iconRes = R.drawable.ic_location
            "GOVERNMENT" -> iconRes = R.drawable.ic_museum
            "CURRENCY" -> iconRes = R.drawable.ic_coins
            "ELECTRICITY" -> iconRes = R.drawable.ic_lightning_bolt
            "VISA" -> iconRes = R.drawable.ic_passport
        }
    }


    override fun equals(other: Any?): Boolean {
        if (other !is CountryInformation) return false
        return title == other.title && content == other.content
    }

    /**
     * The nullable hashCode extension gives 0 for null, so null fields never throw. With both
     * fields null the result is 31*0+0 = 0.
     */
    override fun hashCode(): Int {
        return 31 * title.hashCode() + content.hashCode()
    }

}
