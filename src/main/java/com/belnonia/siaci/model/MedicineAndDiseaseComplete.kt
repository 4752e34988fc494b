/*
 * Holds a full medicine or disease entry with a markdown body and named links; equality and
 * hashCode depend only on id.
 */
package com.belnonia.siaci.model

import java.util.HashMap

data class MedicineAndDiseaseComplete(
    val id: String,
    val type: String,
    val title: String,
    val links: HashMap<String, String?>,
    val markdown: String
) {
    override fun equals(other: Any?): Boolean {
        return other is MedicineAndDiseaseComplete && id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
