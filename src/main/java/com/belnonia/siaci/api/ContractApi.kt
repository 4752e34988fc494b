package com.belnonia.siaci.api

import com.belnonia.siaci.rest.RestAssisteurMultiPolicy
import com.belnonia.siaci.rest.RestContractList
import g.a.k_2
import m.w.d_2

interface ContractApi {
    @d_2("contrats")
    fun getContracts(): k_2<RestContractList>

    @d_2("multipolice")
    fun getPolicies(): k_2<RestAssisteurMultiPolicy>

    /**
     * Endpoint paths are relative to this base, so it must keep its trailing slash for them to
     * append correctly.
     */
    companion object { val baseUrl: String = "/apimsh/assisteur/" }
}
