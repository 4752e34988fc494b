package com.belnonia.siaci.api

import com.belnonia.siaci.rest.RestContractList
import com.belnonia.siaci.rest.RestGuaranteesDocumentsList
import com.belnonia.siaci.rest.RestGuaranteesMultiPolicy
import g.a.k_2
import m.w.d_2
import m.w.o_2

interface DocumentApi {
    @d_2("liste/codeDoc/{codeDoc}")
    fun getDocumentsByCode(@o_2("codeDoc") codeDoc: String): k_2<RestGuaranteesDocumentsList>

    @d_2("liste/codeDoc/{codeDoc}/contrat/{contrat}")
    fun getDocumentsByCodeAndContract(@o_2("codeDoc") docCode: String, @o_2("contrat") contract: String): k_2<RestGuaranteesDocumentsList>


    @d_2("contrats")
    fun getContracts(): k_2<RestContractList>

    @d_2("multipolice")
    fun getPolicies(): k_2<RestGuaranteesMultiPolicy>

    companion object {
        // Trailing slash matters: the relative paths above are joined onto this base.
        val baseUrl: String = "/apimsh/basedoc/"
    }
}
