/*
 * Asks the repository once, on construction, whether the service is available, and publishes the
 * answer or error as a Result on checkResult. loadContracts, loadGuarantees and
 * loadGuaranteesByContract each subscribe to a repository stream and wrap the emitted list, or the
 * error, in a Result pushed to a LiveData. Both guarantee loaders write to the same guarantees
 * LiveData. Every subscription is gathered in one CompositeDisposable.
 */
package com.belnonia.siaci.assisteur

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belnonia.siaci.SiaciApplication
import com.belnonia.siaci.data.repository.AssisteurRepository
import com.belnonia.siaci.model.Contract
import com.belnonia.siaci.model.Document
import io.reactivex.disposables.CompositeDisposable

class AssisteurViewModel : ViewModel() {

    private val repository: AssisteurRepository = SiaciApplication.getMainRepository()
    private val disposables = CompositeDisposable()

    private var _guarantees = MutableLiveData<Result<List<Document>>>()
    private var _checkResult = MutableLiveData<Result<Boolean>>()
    private var _contracts = MutableLiveData<Result<List<Contract>>>()


    /**
     * Runs once per ViewModel instance, so checkResult is filled without the screen asking for it.
     */
    init {
        checkAvailability()
    }

    private fun checkAvailability() {
        disposables.add(
            repository.checkAvailability()
                .subscribe({
                    // Assigning value means this callback has to run on the main thread.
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
     * This shares _guarantees with loadGuarantees, so if both are in flight, whichever completes
     * last decides what observers see.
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
}
