/*
 * Gson model of one diplomatic office: identity and type strings, coordinates, the destination
 * country and city, the origin country, images, postal code and contact content, all nullable and
 * extending ErrorResponse.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class RestEmbassy(
        @SerializedName("id") val id: String?,
        @SerializedName("name") val name: String?,
        @SerializedName("type") val type: String?,
        @SerializedName("latitude") val latitude: Float?,
        @SerializedName("longitude") val longitude: Float?,
        @SerializedName("destination_country") val destinationCountry: RestSimpleCountry?,
        @SerializedName("destination_city") val destinationCity: RestSimpleCity?,
        @SerializedName("origin_country") val originCountry: RestSimpleCountry?,
        @SerializedName("foreign_diplomatic_office_id") val officeId: String?,
        @SerializedName("images") val images: RestEmbassyImages?,
        @SerializedName("postal_code") val postalCode: String?,
        @SerializedName("content") val content: RestEmbassyContent?
) : ErrorResponse()
