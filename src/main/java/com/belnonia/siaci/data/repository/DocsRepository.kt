package com.belnonia.siaci.data.repository

import com.belnonia.siaci.api.DocumentApi
import com.belnonia.siaci.model.Contract
import com.belnonia.siaci.model.Document
import com.belnonia.siaci.rest.toContracts
import com.belnonia.siaci.rest.toDocuments
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Guarantee documents of the document base; results are delivered on the main thread.
 */
class DocsRepository(private val documentApi: DocumentApi) {

    companion object {
        /** Document code of the guarantee documents */
        const val GUARANTEES_DOC_CODE = "GARANTIES"
    }

    /**
     * True when the member has several contracts (choose a contract first).
     */
    fun checkAvailability(): Single<Boolean> {
        // Only the multiPolicy flag of the policies response is kept.
        return documentApi.getPolicies()
            .map { it.multiPolicy }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun loadContracts(): Single<List<Contract>> {
        return documentApi.getContracts()
            .map { toContracts(it.contracts) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun loadGuarantees(): Single<List<Document>> {
        return documentApi.getDocumentsByCode(GUARANTEES_DOC_CODE)
            .map { toDocuments(it.documents) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * contractId is an id from the contracts loaded by loadContracts; the same document code is
     * then narrowed to that contract.
     */
    fun loadGuaranteesByContract(contractId: String): Single<List<Document>> {
        return documentApi.getDocumentsByCodeAndContract(GUARANTEES_DOC_CODE, contractId)
            .map { toDocuments(it.documents) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
