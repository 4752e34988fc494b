/*
 * Declares Retrofit endpoints, resolved against baseUrl, that fetch the contract list and the
 * multi-policy data, each as an RxJava Single emitting one response.
 */
package com.belnonia.siaci.api

import com.belnonia.siaci.rest.RestAssisteurMultiPolicy
import com.belnonia.siaci.rest.RestContractList
import io.reactivex.Single
import retrofit2.http.GET

interface ContractApi {
    @GET("contrats")
    fun getContracts(): Single<RestContractList>

    @GET("multipolice")
    fun getPolicies(): Single<RestAssisteurMultiPolicy>

    companion object { val baseUrl: String = "/apimsh/assisteur/" }
}
