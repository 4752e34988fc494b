package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class RestGuaranteesDocumentsList(
        @SerializedName("documents") val documents: List<RestGuaranteesDocuments>?
) : ErrorResponse()
