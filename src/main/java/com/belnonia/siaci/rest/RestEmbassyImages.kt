/*
 * Pairs the office photo with the origin country's flag; either may be null.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class RestEmbassyImages(
        @SerializedName("embassy") val embassyImage: EmbassyPhoto?,
        @SerializedName("flag") val flagImageUrl: OriginCountryFlag?
) : ErrorResponse()
