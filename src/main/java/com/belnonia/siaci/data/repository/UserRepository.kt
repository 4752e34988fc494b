/*
 * Holds one in-memory country list, filled by getCountries from ApiService through
 * RestModelMapper. findCountry, fetchAlertPage and fetchEmbassies write details, alerts and
 * embassies onto the list entry with the same code. getCountryAlert reads alerts back by list
 * index, so getCountries must have loaded the list before any of these can store anything. Every
 * Rx chain calls the API on the io scheduler and observes on the main thread, so the list and the
 * LiveData values are changed on the main thread.
 */
package com.belnonia.siaci.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belnonia.siaci.api.ApiService
import com.belnonia.siaci.model.Country
import com.belnonia.siaci.model.CountryAlert
import com.belnonia.siaci.model.CountryAlertPage
import com.belnonia.siaci.model.Embassy
import com.belnonia.siaci.rest.RestModelMapper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Travel navigator data: the country list is fetched once and kept, and the details, alerts and
 * embassies fetched later are stored on its entries, so screens can find them by country index.
 * Rx results are delivered on the main thread.
 */
class UserRepository(private val apiService: ApiService, private val mapper: RestModelMapper) {

    companion object {
        /** Alerts per page of the country alerts list */
        const val ALERTS_PAGE_LIMIT = 20

        /** The embassies of a country are fetched in a single page of this size */
        const val EMBASSIES_PAGE_LIMIT = 100
    }

    /**
     * The same instance is posted to countries, so storing details here also changes the list that
     * observers already hold, without a new post.
     */
    private val countryList = ArrayList<Country>()
    private val countries = MutableLiveData<List<Country>>()
    /**
     * One LiveData per code, created on the first request for that code and kept for later calls.
     */
    private val countryDetails = HashMap<String, MutableLiveData<Country>>()

    /**
     * The countries, fetched on the first call (or again after a failure, which posts null).
     */
    fun getCountries(): LiveData<List<Country>> {
        if (countries.value == null) {
            apiService.getCountries()
                .map { mapper.mapCountryList(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    countryList.clear()
                    countryList.addAll(it)
                    countries.value = countryList
                }, {
                    countries.value = null
                })
        }
        return countries
    }

    /**
     * The full details of a country, fetched once per code; null is posted on failure. The
     * details replace the entry of the country list, keeping its alerts and embassies.
     */
    fun findCountry(countryCode: String): LiveData<Country> {
        val detail = countryDetails.getOrPut(countryCode) { MutableLiveData() }
        // After a failed request the value for that code is null again, so the next call retries
        // it.
        if (detail.value == null) {
            apiService.getCountry(countryCode)
                .map { mapper.mapCountryEntry(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    detail.value = storeDetails(it)
                }, {
                    detail.value = null
                })
        }
        return detail
    }

    /**
     * The result is not stored on any country entry, unlike fetchEmbassies.
     */
    fun fetchEmbassy(embassyId: String): Single<Embassy> {
        return apiService.getEmbassy(embassyId)
            .map { mapper.mapEmbassy(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The embassies of a country; they also replace the embassies held by its list entry.
     */
    fun fetchEmbassies(countryCode: String): Single<List<Embassy>> {
        return apiService.findEmbassies(countryCode, 1, EMBASSIES_PAGE_LIMIT)
            .map { mapper.mapEmbassiesPage(it).embassies.orEmpty() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { embassies ->
                findListCountry(countryCode)?.let {
                    // The list is refilled in place, so it stays the list that storeDetails
                    // carries into merged details; nothing is stored for a country that is not yet
                    // in the list.
                    val held = it.embassies as MutableList<Embassy>
                    held.clear()
                    held.addAll(embassies)
                }
            }
    }

    /**
     * One page (1-based) of the alerts of a country; the alerts are added to its list entry, and
     * page 1 replaces the ones held before.
     */
    fun fetchAlertPage(countryCode: String, page: Int): Single<CountryAlertPage> {
        return apiService.getAlerts(countryCode, page, ALERTS_PAGE_LIMIT)
            .map { mapper.mapAlertPage(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { alertPage ->
                findListCountry(countryCode)?.let {
                    val held = it.alerts as MutableList<CountryAlert>
                    // Later pages are appended as their results arrive, so the held alerts follow
                    // the paging only when pages are requested in order from 1.
                    if (page == 1) held.clear()
                    held.addAll(alertPage.alerts.orEmpty())
                }
            }
    }

    /**
     * An alert already fetched for the country at this index of the list, or null.
     */
    fun getCountryAlert(countryIndex: Int, alertId: String?): CountryAlert? {
        // Returns null for an index outside the list, for example before the list is loaded; a
        // null alertId only matches an alert whose id is null.
        return countryList.getOrNull(countryIndex)?.alerts?.firstOrNull { it.id == alertId }
    }

    private fun findListCountry(countryCode: String): Country? {
        return countryList.firstOrNull { it.code == countryCode }
    }

    private fun storeDetails(detailed: Country): Country {
        val index = countryList.indexOfFirst { it.code == detailed.code }
        // A country missing from the list is returned unmerged and is not stored.
        if (index < 0) return detailed
        // For example, an entry holding three alerts still holds those three after its details
        // arrive.
        val merged = detailed.copy(alerts = countryList[index].alerts, embassies = countryList[index].embassies)
        countryList[index] = merged
        return merged
    }
}
