package com.belnonia.siaci.api

import com.belnonia.siaci.rest.RefundRequestHistoryList
import com.belnonia.siaci.rest.RestRefundRequestHistoryDetail
import g.a.g_2
import m.w.d_2
import m.w.o_2
import m.w.p

interface RequestApi {

    /**
     * The page number is sent as a query parameter; each call fetches one page of the history.
     */
    @d_2("listes")
    fun getRequests(@p("page") index: Int): g_2<RefundRequestHistoryList>


    @d_2("{id}/detail")
    fun getRequestDetail(@o_2("id") index: String): g_2<RestRefundRequestHistoryDetail>



    /**
     * All paths above are relative, so this base must end with a slash.
     */
    companion object { val baseUrl: String = "/apimsh/demandes/" }

}
