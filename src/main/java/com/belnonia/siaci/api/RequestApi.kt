/*
 * Declares Retrofit endpoints under baseUrl for a paged list of refund requests and for one
 * request's detail, both returned as RxJava Observables.
 */
package com.belnonia.siaci.api

import com.belnonia.siaci.rest.RestRefundRequestHistoryList
import com.belnonia.siaci.rest.RestRefundRequestHistoryDetail
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface RequestApi {

    /**
     * The page index is sent as the page query parameter.
     */
    @GET("listes")
    fun getRequests(@Query("page") index: Int): Observable<RestRefundRequestHistoryList>


    @GET("{id}/detail")
    fun getRequestDetail(@Path("id") index: String): Observable<RestRefundRequestHistoryDetail>



    companion object { val baseUrl: String = "/apimsh/demandes/" }

}
