/*
 * Holds nullable URLs for an embassy image and its origin-country flag.
 */
package com.belnonia.siaci.model

data class EmbassyImagesLight (
    val embassyImageUrl: String?,
    val originCountryFlagUrl: String?
)
