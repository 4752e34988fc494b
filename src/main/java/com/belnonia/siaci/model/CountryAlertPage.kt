/*
 * One page of country alerts; index and list may both be null.
 */
package com.belnonia.siaci.model

data class CountryAlertPage(
    val pageIndex: Int?,
    val alerts: List<CountryAlert>?
)
