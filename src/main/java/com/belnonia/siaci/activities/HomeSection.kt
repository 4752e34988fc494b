/*
 * Describes the home screen's top-level sections, each with a translation key and then some mix of
 * a route string, a list of MenuItem entries and an activity class. Routes reuse MenuItem menu ids
 * where they overlap: MY_REPAYMENTS uses the same id as MenuItem.REFUND_LIST, and COUNTRIES_GUIDES
 * uses the same id as MenuItem.COUNTRIES_GUIDES.
 */
package com.belnonia.siaci.activities

import com.belnonia.siaci.activities.travel_navigator.CountriesGuidesActivity

enum class HomeSection(
    val route: String? = null,
    val labelKey: String,
    val subItems: List<MenuItem>? = null,
    val activityClass: Class<out BaseActivity>? = null
) {
    /*
            MAIN LINKS
     */

    YOUR_REPAYMENTS_REQUESTS(
        labelKey = "YOUR_REPAYMENTS_REQUESTS",
        subItems = listOf(MenuItem.NEW_REFUND, MenuItem.CLAIMS_HISTORY)
    ),
    /**
     * Holds no sub-items; it names its activity directly.
     */
    MY_REPAYMENTS(
        route = "mobile_mes_remboursements",
        labelKey = "MY_REPAYMENTS",
        activityClass = RefundListActivity::class.java
    ),
    MY_HEALTH(
        labelKey = "MY_HEALTH",
        subItems = listOf(
            MenuItem.FIND_PROFESSIONAL,
            MenuItem.HEALTH_DIRECTORY,
            MenuItem.HEALTH_BOOK,
            MenuItem.MEDICAL_LIBRARY
        )
    ),
    MY_ACCOUNT(
        labelKey = "MY_ACCOUNT",
        subItems = listOf(
            MenuItem.USER_INFO,
            MenuItem.GUARANTEES_LIST,
            MenuItem.ASSURANCE_CARD,
            MenuItem.PARAMETERS,
            MenuItem.LEGALS,
            MenuItem.PRIVACY
        )
    ),
    /**
     * The only entry with a route but neither sub-items nor an activity class.
     */
    PRACTICAL_GUIDE(
        route = "mobile_mon_guide_pratique",
        labelKey = "PRACTICAL_GUIDE"
    ),
    COUNTRIES_GUIDES(
        route = "mobile_mes_guides_pays",
        labelKey = "COUNTRIES_GUIDES",
        activityClass = CountriesGuidesActivity::class.java
    ),
    MY_CONTACT(
        labelKey = "MY_CONTACT",
        subItems = listOf(
            MenuItem.CONTACT_US,
            MenuItem.ASSISTEUR
        )
    )
}
