/*
 * Declares Retrofit endpoints under baseUrl that list documents by document code, optionally
 * narrowed to one contract. It also fetches the contract list and the multi-policy data, and each
 * call yields one RxJava Single.
 */
package com.belnonia.siaci.api

import com.belnonia.siaci.rest.RestContractList
import com.belnonia.siaci.rest.RestGuaranteesDocumentsList
import com.belnonia.siaci.rest.RestGuaranteesMultiPolicy
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

interface DocumentApi {
    @GET("liste/codeDoc/{codeDoc}")
    fun getDocumentsByCode(@Path("codeDoc") codeDoc: String): Single<RestGuaranteesDocumentsList>

    /**
     * Both path values come from the arguments, and Retrofit encodes each into its own path
     * segment, so the contract value ends up in the URL path.
     */
    @GET("liste/codeDoc/{codeDoc}/contrat/{contrat}")
    fun getDocumentsByCodeAndContract(@Path("codeDoc") docCode: String, @Path("contrat") contract: String): Single<RestGuaranteesDocumentsList>


    @GET("contrats")
    fun getContracts(): Single<RestContractList>

    @GET("multipolice")
    fun getPolicies(): Single<RestGuaranteesMultiPolicy>

    companion object {
        val baseUrl: String = "/apimsh/basedoc/"
    }
}
