/*
 * Convert REST guarantee lists into model lists, giving an empty list when the input is null.
 */
package com.belnonia.siaci.rest

import com.belnonia.siaci.model.Contract
import com.belnonia.siaci.model.Document

/*
 * The REST -> model objects mappers.
 */
fun toContracts(list: List<RestGuaranteesContract>?) : List<Contract> = list?.map { Contract(it.number!!, it.policy!!) } ?: emptyList()
/**
 * The label, comments, type and URL pass through unchanged and may each be null.
 */
fun toDocuments(list: List<RestGuaranteesDocuments>?) : List<Document> = list?.map { Document(it.label, it.comments, it.docType, it.docUrl) } ?: emptyList()
