package com.belnonia.siaci.data.repository

import com.belnonia.siaci.api.ContractApi
import com.belnonia.siaci.api.DocumentApi
import com.belnonia.siaci.model.Contract
import com.belnonia.siaci.model.Document
import com.belnonia.siaci.rest.toContracts
import com.belnonia.siaci.rest.toDocuments
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Assistance contracts (assisteur service) and their documents (document base); results are
 * delivered on the main thread.
 */
class AssisteurRepository(private val contractApi: ContractApi, private val documentApi: DocumentApi) {

    companion object {
        /** Document code of the assistance documents */
        const val ASSISTEUR_DOC_CODE = "ASSISTEUR"
    }

    /**
     * True when the member has several assistance contracts (choose a contract first).
     */
    fun checkAvailability(): Single<Boolean> {
        // Only the multiPolicy flag of the policies response is kept.
        return contractApi.getPolicies()
            .map { it.multiPolicy }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun loadContracts(): Single<List<Contract>> {
        return contractApi.getContracts()
            .map { toContracts(it.contracts) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun loadGuarantees(): Single<List<Document>> {
        return documentApi.getDocumentsByCode(ASSISTEUR_DOC_CODE)
            .map { toDocuments(it.documents) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * contractId is an id from the contracts loaded by loadContracts; the same document code is
     * then narrowed to that contract.
     */
    fun loadGuaranteesByContract(contractId: String): Single<List<Document>> {
        return documentApi.getDocumentsByCodeAndContract(ASSISTEUR_DOC_CODE, contractId)
            .map { toDocuments(it.documents) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
