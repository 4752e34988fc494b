/*
 * One guarantee document: libelle, commentaire, type and url_doc map to label, comments, docType
 * and docUrl, all nullable.
 */
package com.belnonia.siaci.rest

import com.google.gson.annotations.SerializedName

data class RestGuaranteesDocuments(
        @SerializedName("libelle")   val label: String?,
        @SerializedName("commentaire") val comments:String?,
        @SerializedName("type") val docType: String?,
        @SerializedName("url_doc") val docUrl: String?
) : ErrorResponse()
