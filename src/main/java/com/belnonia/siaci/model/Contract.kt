/*
 * Pairs a contract number with its policy, both required strings.
 */
package com.belnonia.siaci.model

data class Contract(val number: String, val policy: String)
