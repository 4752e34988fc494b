/*
 * Gson model for one country: flat facts such as codes, population, area and coordinates, plus
 * nested objects for capital, data, images, content and ratings content. Every field is nullable
 * and stays null when the JSON omits it.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

/**
 * countryIso reads the ISO 3166-1 alpha-3 key, so it holds the three-letter code, and countryCode
 * comes from a separate key.
 */
data class RestCountry(

    @SerializedName("country_code")
    var countryCode: String? = null,

    @SerializedName("name")
    var countryName: String? = null,

    @SerializedName("alternative_name")
    var countryAlternativeName: String? = null,

    @SerializedName("ISO_3166-1_alpha-3")
    var countryIso: String? = null,

    @SerializedName("locale_code")
    var countryLocaleCode: String? = null,

    @SerializedName("population")
    var countryPopulation: Long? = null,

    @SerializedName("area")
    var countryArea: Long? = null,

    @SerializedName("currency_code")
    var countryCurrencyCode: String? = null,

    @SerializedName("calling_code")
    var countryCallingCode: Int? = null,

    @SerializedName("destination")
    var countryDestination: Boolean? = null,

    @SerializedName("capital")
    var countryCapital: RestSimpleObject? = null,

    @SerializedName("latitude")
    var countryLatitude: Float? = null,

    @SerializedName("longitude")
    var countryLongitude: Float? = null,

    @SerializedName("data")
    var countryData: RestCountryData? = null,

    @SerializedName("images")
    var countryImages: RestCountryImages? = null,

    @SerializedName("content")
    var countryDetails: RestCountryDetails? = null,

    @SerializedName("ratings_content")
    var countryRatingContents: RestCountrySafety? = null

): ErrorResponse()
