/*
 * Converts REST response objects for countries, alerts, embassies and medicine entries into the
 * app's model objects. Most public methods hand off to a private builder. Country details are
 * split into three lists of CountryInformation, each entry keyed by a category string and added
 * only when its source text is present. Several required fields are read with !!, so a response
 * lacking one throws NullPointerException instead of producing a partial model. The class keeps no
 * state, so its methods can be called in any order.
 */
package com.belnonia.siaci.rest

import com.belnonia.siaci.model.Address
import com.belnonia.siaci.model.Coordinates
import com.belnonia.siaci.model.Country
import com.belnonia.siaci.model.CountryAlertPage
import com.belnonia.siaci.model.CountryInformation
import com.belnonia.siaci.model.Embassy
import com.belnonia.siaci.model.EmbassiesPage
import com.belnonia.siaci.model.EmbassyCityLight
import com.belnonia.siaci.model.EmbassyCountryLight
import com.belnonia.siaci.model.EmbassyImagesLight
import com.belnonia.siaci.model.MedicineAndDiseaseComplete
import com.belnonia.siaci.util.DateFormatter
import com.belnonia.siaci.util.HtmlFormatter
import com.belnonia.siaci.util.LanguageManager

class RestModelMapper {

	/**
	 * countryCode and countryName must be present or this throws. generalInfos and safetyInfos are
	 * null when countryDetails is null. medicalInfos is never null here because restCountry is
	 * non-null, but it may be an empty list.
	 */
	private fun mapCountry(restCountry: RestCountry): Country {

		return Country(
			code = restCountry.countryCode!!,
			name = restCountry.countryName!!,
			population = restCountry.countryPopulation,
			area = restCountry.countryArea,
			currencyCode = restCountry.countryCurrencyCode,
			callingCode = restCountry.countryCallingCode,
			capitalName = restCountry.countryCapital?.name,
			position = Coordinates(restCountry.countryLatitude, restCountry.countryLongitude),
			healthRating = restCountry.countryData?.countryHealthRating,
			securityRating = restCountry.countryData?.countrySecurityRating,
			flagImageUrl = restCountry.countryImages?.countryFlagImage?.imageUrl,
			introImageUrl = restCountry.countryImages?.countryIntroImage?.imageUrl,
			cultureImageUrl = restCountry.countryImages?.countryCultureImage?.imageUrl,
			medicalImageUrl = restCountry.countryImages?.countryMedicalImage?.imageUrl,
			currencyImageUrl = restCountry.countryImages?.countryCurrencyImage?.imageUrl,
			overviewImageUrl = restCountry.countryImages?.countryOverviewImage?.imageUrl,
			securityImageUrl = restCountry.countryImages?.countrySecurityImage?.imageUrl,
			generalInfos = countryInfoItems(restCountry.countryDetails),
			medicalInfos = buildCountrySummaries(restCountry),
			safetyInfos = travelInfoItems(restCountry.countryDetails),
		)
	}

	/**
	 * Returns null only for a null argument. When countryDetails is null the result is an empty
	 * list, even if rating health text exists, because the SUMMARY entry is only added inside the
	 * details branch.
	 */
	private fun buildCountrySummaries(restCountry: RestCountry?): List<CountryInformation>? {
		if(restCountry == null) return null

		val result = mutableListOf<CountryInformation>()
		// summary built from the health card
		val stringBuilder = StringBuilder()
		restCountry.countryRatingContents?.health?.let {
			stringBuilder.append(it)
		}
		// The marker is appended unconditionally, so the builder is never empty at the next check
		// and the break before FACILITIES is always written.
		stringBuilder.append("\"MARKDOWN\"")

		val content = restCountry.countryDetails
		if (content!=null) {
			if (stringBuilder.isNotEmpty()) stringBuilder.append("<br/>")
			// Each of the five sections writes its label and then either its text or the
			// translated NO_INFORMATION_AVAILABLE string, with two breaks between sections. So
			// SUMMARY always lists all five labels in this order. For example, if only pharmacies
			// is set, the other four sections show the fallback text.
			stringBuilder.append(HtmlFormatter.label("FACILITIES"))
			// let returns the non-null StringBuilder from append, so the elvis fallback runs only
			// when the field itself is null.
			content.health?.card?.facilities?.let { stringBuilder.append(it) }
				?: stringBuilder.append(LanguageManager.translate("NO_INFORMATION_AVAILABLE"))
			stringBuilder.append("<br/>")
			stringBuilder.append("<br/>")
			stringBuilder.append(HtmlFormatter.label("PHARMACIES"))
			content.health?.card?.pharmacies?.let { stringBuilder.append(it) }
				?: stringBuilder.append(LanguageManager.translate("NO_INFORMATION_AVAILABLE"))
			stringBuilder.append("<br/>")
			stringBuilder.append("<br/>")
			stringBuilder.append(HtmlFormatter.label("HEALTH_CARE"))
			content.health?.card?.healthCareSystem?.let { stringBuilder.append(it) }
				?: stringBuilder.append(LanguageManager.translate("NO_INFORMATION_AVAILABLE"))
			stringBuilder.append("<br/>")
			stringBuilder.append("<br/>")
			stringBuilder.append(HtmlFormatter.label("TOP_HEALTH_CONCERN"))
			content.health?.card?.topHealthConcerns?.let { stringBuilder.append(it) }
				?: stringBuilder.append(LanguageManager.translate("NO_INFORMATION_AVAILABLE"))
			stringBuilder.append("<br/>")
			stringBuilder.append("<br/>")
			stringBuilder.append(HtmlFormatter.label("MAJOR_HEALTH_CONCERNS"))
			content.health?.card?.majorHealthConcerns?.let { stringBuilder.append(it) }
				?: stringBuilder.append(LanguageManager.translate("NO_INFORMATION_AVAILABLE"))
			// SUMMARY is always the first entry when details exist; the optional entries below
			// follow in fixed order.
			result.add(CountryInformation("SUMMARY", stringBuilder.toString()))
			//add other ones
			content.countryHealthCareQuality?.fullText?.let {
				result.add(CountryInformation("HEALTH_CARE", it))
			}
			content.countryHealthConditions?.fullText?.let {
				result.add(CountryInformation("HEALTH_CONCERNS", it))
			}
			content.countryVaccinations?.fullText?.let {
				result.add(CountryInformation("TRIP_TIPS", it))
			}
		}
		return result
	}

	/**
	 * A null countries list yields an empty result. A single entry without code or name throws and
	 * aborts the whole list.
	 */
	fun mapCountryList(restCountryList: RestCountryList): List<Country> {
		val result = mutableListOf<Country>()
		return result.apply {
			restCountryList.countries?.forEach { restCountry ->
				add(mapCountry(restCountry))
			}
		}
	}

	fun mapCountryEntry(restCountry: RestCountry): Country {
		return mapCountry(restCountry)
	}

	fun mapAlertPage(restAlertPage: CountryAlertList): CountryAlertPage {
		return mapAlertPageEntry(restAlertPage)
	}

	/**
	 * Paging values pass through unchanged; a null embassies list becomes an empty list.
	 */
	fun mapEmbassiesPage(restEmbassiesPage: RestEmbassiesPage): EmbassiesPage {
		return EmbassiesPage(
			totalPages = restEmbassiesPage.totalPages,
			pageIndex = restEmbassiesPage.page,
			embassies = mapEmbassies(restEmbassiesPage.embassies))
	}

	fun mapEmbassy(restEmbassy: RestEmbassy): Embassy {
		return mapEmbassyEntry(restEmbassy)
	}

	fun mapMedicineAndDisease(restMedicineAndDisease: RestMedicineAndDisease): MedicineAndDiseaseComplete {
		return mapMedicineDetails(restMedicineAndDisease)
	}

	/**
	 * Returns null for null details, otherwise a list that may be empty. PREVIEW comes from the
	 * overview card's quickSummary, while every other entry uses a section's fullText. Entries
	 * keep this fixed order.
	 */
	private fun countryInfoItems(content: RestCountryDetails?): List<CountryInformation>? {

		if(content == null) return null
		val result = mutableListOf<CountryInformation>()

		content.countryDetailOverview?.card?.quickSummary?.let {
			result.add(CountryInformation("PREVIEW", it))
		}
		content.countryClimate?.fullText?.let {
			result.add(CountryInformation("CLIMATE", it))
		}
		content.countryCurrency?.fullText?.let {
			result.add(CountryInformation("CURRENCY", it))
		}
		content.countryHolidays?.fullText?.let {
			result.add(CountryInformation("HOLIDAYS", it))
		}
		content.countryLanguage?.fullText?.let {
			result.add(CountryInformation("COUNTRY_LANGUAGE", it))
		}
		content.countryLocation?.fullText?.let {
			result.add(CountryInformation("LOCATION", it))
		}
		content.countryReligion?.fullText?.let {
			result.add(CountryInformation("RELIGION", it))
		}
		content.countryDevelopment?.fullText?.let {
			result.add(CountryInformation("DEVELOPMENT", it))
		}
		content.countryElectricity?.fullText?.let {
			result.add(CountryInformation("ELECTRICITY", it))
		}
		content.countryEthnicity?.fullText?.let {
			result.add(CountryInformation("ETHNIC", it))
		}
		content.countryCulturalNorms?.fullText?.let {
			result.add(CountryInformation("CULTURAL_NORMS", it))
		}
		content.countryTransportation?.fullText?.let {
			result.add(CountryInformation("TRANSPORTATION", it))
		}
		content.countryVisaRequirements?.fullText?.let {
			result.add(CountryInformation("VISA", it))
		}
		content.countryTypeOfGovernment?.fullText?.let {
			result.add(CountryInformation("GOVERNMENT", it))
		}
		content.countryCommunicationInfrastructure?.fullText?.let {
			result.add(CountryInformation("COMMUNICATIONS", it))
		}
		return result
	}

	/**
	 * The safety section can contribute two entries: its card summary as SUMMARY and its full text
	 * as CAUTION. Null details give null, otherwise a possibly empty list.
	 */
	private fun travelInfoItems(content: RestCountryDetails?): List<CountryInformation>? {

		if(content == null) return null
		val result = mutableListOf<CountryInformation>()
		content.safety?.card?.summary?.let {
			result.add(CountryInformation("SUMMARY", it))
		}
		content.countryEmergencyNumbers?.fullText?.let {
			result.add(CountryInformation("EMERGENCY_NUMBERS", it))
		}
		content.safety?.fullText?.let {
			result.add(CountryInformation("CAUTION", it))
		}
		content.countryOtherConcerns?.fullText?.let {
			result.add(CountryInformation("OTHER_CONCERNS", it))
		}
		return result
	}

	/**
	 * Never returns null: a null list yields the empty result. The return inside let exits the
	 * function, because let is inline.
	 */
	private fun mapAlerts(alerts: List<RestCountryAlert>?): List<com.belnonia.siaci.model.CountryAlert> {
		val result = mutableListOf<com.belnonia.siaci.model.CountryAlert>()
		alerts?.let { alerts ->
			return result.apply {
				alerts.forEach {
					add(mapAlert(it))
				}
			}
		}
		return result
	}

	/**
	 * pageIndex is copied as is; alerts go through mapAlerts, so a missing list becomes empty.
	 */
	private fun mapAlertPageEntry(restAlertPage: CountryAlertList): CountryAlertPage {
		return CountryAlertPage(
			pageIndex = restAlertPage.page,
			alerts = mapAlerts(restAlertPage.alerts))
	}

	/**
	 * Both dates go through DateFormatter; all other fields are copied unchanged.
	 */
	private fun mapAlert(restAlert: RestCountryAlert): com.belnonia.siaci.model.CountryAlert {
		return com.belnonia.siaci.model.CountryAlert(
			id = restAlert.id,
			countryCode = restAlert.countryCode,
			category = restAlert.category,
			startDate = DateFormatter.format(restAlert.startDate),
			endDate = DateFormatter.format(restAlert.endDate),
			description = restAlert.description,
			link = restAlert.link,
			city = restAlert.city,
			state = restAlert.state,
			source = restAlert.source,
		)
	}

	private fun mapEmbassies(embassies: List<RestEmbassy>?): List<Embassy> {
		val result = mutableListOf<Embassy>()
		embassies?.let {
			return result.apply {
				it.forEach { embassy ->
					add(mapEmbassyEntry(embassy))
				}
			}
		}
		return result
	}

	/**
	 * id, name and type are required and throw when missing. The nested country, city and image
	 * objects are always created, so a missing originCountry yields an EmbassyCountryLight whose
	 * fields are all null rather than a null object.
	 */
	private fun mapEmbassyEntry(restEmbassy: RestEmbassy): Embassy {
		return Embassy(
			id = restEmbassy.id!!,
			name = restEmbassy.name!!,
			type = restEmbassy.type!!,
			latitude = restEmbassy.latitude,
			longitude = restEmbassy.longitude,
			destinationCountry = EmbassyCountryLight(
				name = restEmbassy.destinationCountry?.name,
				countryCode = restEmbassy.destinationCountry?.countryCode,
				currencyCode = restEmbassy.destinationCountry?.currencyCode,
			),
			originCountry = EmbassyCountryLight(
				name = restEmbassy.originCountry?.name,
				countryCode = restEmbassy.originCountry?.countryCode,
				currencyCode = restEmbassy.originCountry?.currencyCode,
			),
			destinationCity = EmbassyCityLight(
				id = restEmbassy.destinationCity?.id,
				name = restEmbassy.destinationCity?.name,
			),
			images = EmbassyImagesLight(
				embassyImageUrl = restEmbassy.images?.embassyImage?.imageUrl,
				originCountryFlagUrl = restEmbassy.images?.flagImageUrl?.imageUrl,
			),
			address = mapEmbassyAddress(restEmbassy),
			email = restEmbassy.content?.email?.fullText,
			telephone = restEmbassy.content?.telephone?.fullText,
			webSite = restEmbassy.content?.website?.fullText,
			hoursOfOperation = restEmbassy.content?.hoursOfOperation?.fullText,
		)
	}

	/**
	 * Empty strings are normalised to null, so a postalCode of "" becomes null, matching a missing
	 * one. city is the same destinationCity name used in mapEmbassyEntry.
	 */
	private fun mapEmbassyAddress(embassy: RestEmbassy): Address {
		return embassy.run{
			val addressLine = this.content?.address?.fullText
			val postalCode = this.postalCode
			val city = this.destinationCity?.name

			Address(
				address = addressLine.takeIf { !it.isNullOrEmpty() },
				postalCode = postalCode.takeIf { !it.isNullOrEmpty() },
				city = city.takeIf { !it.isNullOrEmpty() },
			)
		}
	}

	/**
	 * id, type, title and markdown body are required and throw when missing. links always holds
	 * both the en and fr keys, even when their values are null.
	 */
	private fun mapMedicineDetails(rest: RestMedicineAndDisease): MedicineAndDiseaseComplete {
		return MedicineAndDiseaseComplete(
			id = rest.id!!,
			type = rest.type!!,
			title = rest.title!!,
			links = hashMapOf(
				"en" to rest.link?.en,
				"fr" to rest.link?.fr,
			),
			markdown = rest.markdown!!.body!!,
		)
	}

}
