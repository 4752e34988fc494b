/*
 * Asks the docs repository once, on construction, whether the service is available, and exposes
 * the outcome on checkResult. The load methods subscribe to repository streams and wrap each
 * emitted list, or error, in a Result set on a LiveData. Both guarantee loaders write to one
 * shared guarantees LiveData. All subscriptions go into one CompositeDisposable, which onCleared
 * empties when the ViewModel is destroyed.
 */
package com.belnonia.siaci.feature.guarantees

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belnonia.siaci.SiaciApplication
import com.belnonia.siaci.data.repository.DocsRepository
import com.belnonia.siaci.model.Contract
import com.belnonia.siaci.model.Document
import io.reactivex.disposables.CompositeDisposable

class GuaranteesViewModel : ViewModel() {

    private val repository: DocsRepository = SiaciApplication.getDocsRepository()
    private val disposables = CompositeDisposable()

    private var _guarantees = MutableLiveData<Result<List<Document>>>()
    private var _checkResult = MutableLiveData<Result<Boolean>>()
    private var _contracts = MutableLiveData<Result<List<Contract>>>()


    /**
     * Runs once per instance, so the availability result is requested before the screen observes
     * anything.
     */
    init {
        checkAvailability()
    }

    private fun checkAvailability() {
        disposables.add(
            repository.checkAvailability()
                .subscribe({
                    // Setting value directly requires this callback to run on the main thread.
                    _checkResult.value = Result.success(it)
                }, {
                    _checkResult.value = Result.failure(it)
                })
        )
    }

    val guarantees: LiveData<Result<List<Document>>>
        get() = _guarantees

    val checkResult: LiveData<Result<Boolean>>
        get() = _checkResult


    fun loadContracts() {
        disposables.add(
            repository.loadContracts()
                .subscribe({
                    _contracts.value = Result.success(it)
                }, {
                    _contracts.value = Result.failure(it)
                })
        )
    }


    fun loadGuarantees() {
        disposables.add(
            repository.loadGuarantees()
                .subscribe({
                    _guarantees.value = Result.success(it)
                }, {
                    _guarantees.value = Result.failure(it)

                })
        )
    }


    /**
     * Shares _guarantees with loadGuarantees, so the later completion overwrites the earlier
     * result.
     */
    fun loadGuaranteesByContract(contractId: String) {
        disposables.add(
            repository.loadGuaranteesByContract(contractId)
                .subscribe({
                    _guarantees.value = Result.success(it)
                }, {
                    _guarantees.value = Result.failure(it)
                })
        )
    }

    val contracts: LiveData<Result<List<Contract>>>
        get() = _contracts


    override fun onCleared() {
        super.onCleared()
        // Disposes any subscriptions still running, so their callbacks no longer write into
        // LiveData after the ViewModel is gone.
        disposables.clear()
    }
}
