/*
 * Gson model of a full country profile that maps each JSON topic key, such as climate, currency,
 * safety or visa_requirements, to its own RestCountryDetail section. Every section has the same
 * card-plus-full-text shape, so callers read any topic the same way, and any section missing from
 * the payload is null.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

/**
 * Most property names differ from their JSON keys (overview becomes countryDetailOverview,
 * ethnic_makeup becomes countryEthnicity, vaccinations_and_pre_trip_medical becomes
 * countryVaccinations), while health and safety keep their key names. Renaming a property leaves
 * parsing unchanged because SerializedName fixes the key; there are 22 sections in all.
 */
data class RestCountryDetails(
    @SerializedName(value = "overview")
    val countryDetailOverview: RestCountryDetail?,
    @SerializedName(value = "climate")
    val countryClimate: RestCountryDetail?,
    @SerializedName(value = "currency")
    val countryCurrency: RestCountryDetail?,
    @SerializedName(value = "holidays")
    val countryHolidays: RestCountryDetail?,
    @SerializedName(value = "language")
    val countryLanguage: RestCountryDetail?,
    @SerializedName(value = "location")
    val countryLocation: RestCountryDetail?,
    @SerializedName(value = "religion")
    val countryReligion: RestCountryDetail?,
    @SerializedName(value = "development")
    val countryDevelopment: RestCountryDetail?,
    @SerializedName(value = "electricity")
    val countryElectricity: RestCountryDetail?,
    @SerializedName(value = "ethnic_makeup")
    val countryEthnicity: RestCountryDetail?,
    @SerializedName(value = "cultural_norms")
    val countryCulturalNorms: RestCountryDetail?,
    @SerializedName(value = "transportation")
    val countryTransportation: RestCountryDetail?,
    @SerializedName(value = "visa_requirements")
    val countryVisaRequirements: RestCountryDetail?,
    @SerializedName(value = "type_of_government")
    val countryTypeOfGovernment: RestCountryDetail?,
    @SerializedName(value = "communication_infrastructure")
    val countryCommunicationInfrastructure: RestCountryDetail?,
    @SerializedName(value = "health")
    val health: RestCountryDetail?,
    @SerializedName(value = "health_care_quality")
    val countryHealthCareQuality: RestCountryDetail?,
    @SerializedName(value = "health_conditions")
    val countryHealthConditions: RestCountryDetail?,
    @SerializedName(value = "vaccinations_and_pre_trip_medical")
    val countryVaccinations: RestCountryDetail?,
    @SerializedName(value = "safety")
    val safety: RestCountryDetail?,
    @SerializedName(value = "emergency_numbers")
    val countryEmergencyNumbers: RestCountryDetail?,
    @SerializedName(value = "other_concerns")
    val countryOtherConcerns: RestCountryDetail?
)
