/*
 * Describes a document by label, comment, type and URL, all optional.
 */
package com.belnonia.siaci.model

data class Document(
    val label: String?,
    val comment: String?,
    val docType: String?,
    val docUrl: String?
)
