/*
 * Fetches one article by its slug through ApiService on the IO scheduler and maps it with
 * RestModelMapper. The result is published on the main thread into a new LiveData that is returned
 * at once. Observers first see no value, then either the article or null.
 */
package com.belnonia.siaci.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belnonia.siaci.api.ApiService
import com.belnonia.siaci.model.MedicineAndDiseaseComplete
import com.belnonia.siaci.rest.RestModelMapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Medical library articles
 */
class ProfileRepository(private val apiService: ApiService, private val mapper: RestModelMapper) {

    /**
     * The article of a medication or disease, by the link (slug) of the library list; null is
     * posted on failure. Both kinds are served by the same article endpoint.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getItemDetails(isDisease: Boolean, link: String): LiveData<MedicineAndDiseaseComplete> {
        val result = MutableLiveData<MedicineAndDiseaseComplete>()
        apiService.getArticleBySlug(link)
            .map { mapper.mapMedicineAndDisease(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Setting value directly is allowed because observeOn moves both callbacks to the
                // main thread.
                result.value = it
            }, {
                result.value = null
            })
        return result
    }
}
