/*
 * Pairs a medicine or disease title with its link.
 */
package com.belnonia.siaci.model

data class SimpleMedicineOrDisease(
    val title: String,
    val link: String
)
