/*
 * Binds each menu entry to the activity it launches, a string menu id, a translation key, an
 * analytics key and an optional drawable. HomeSection groups these entries into sections, and
 * findByMenuId maps a menu id string back to its entry. In every entry the label key and the
 * analytics key hold the same string, and each menu id occurs only once, so a lookup matches at
 * most one entry.
 */
package com.belnonia.siaci.activities

import com.belnonia.siaci.R
import com.belnonia.siaci.activities.refund.RefundRequestHistoryActivity
import com.belnonia.siaci.activities.travel_navigator.CountriesGuidesActivity
import com.belnonia.siaci.activities.travel_navigator.MedicalLibraryActivity
import com.belnonia.siaci.feature.guarantees.GuaranteesContractsActivity
import com.belnonia.siaci.modules.newrefundrequest.ui.activity.NewRefundActivity
import com.belnonia.siaci.privacy.PrivacyPolicyDetailsActivity

enum class MenuItem(
    val activityClass: Class<out BaseActivity>,
    val menuId: String,
    val labelKey: String,
    val analyticsKey: String,
    val iconRes: Int? = null
) {
    HEALTH_DIRECTORY(
        HealthDirectoryActivity::class.java,
        "mobile_repertoire_sante",
        "HEALTH_PRO_BOOK",
        "HEALTH_PRO_BOOK",
        R.drawable.picto_home_repertoires
    ),
    HEALTH_BOOK(
        HealthBookActivity::class.java,
        "mobile_carnet_de_sante",
        "HEALTH_BOOK",
        "HEALTH_BOOK",
        R.drawable.picto_home_carnet
    ),
    FIND_PROFESSIONAL(
        FindProfessionnalActivity::class.java,
        "mobile_professionnels_de_sante",
        "HEALTH_PROFESSIONALS",
        "HEALTH_PROFESSIONALS",
        R.drawable.picto_home_pro
    ),
    REFUND_LIST(
        RefundListActivity::class.java,
        "mobile_mes_remboursements",
        "MY_REPAYMENTS_SPLITTED",
        "MY_REPAYMENTS_SPLITTED",
        R.drawable.picto_home_remboursements
    ),

    ASSURANCE_CARD(
        AssuranceCardActivity::class.java,
        "mobile_ma_carte_assurance",
        "ASSURANCE_CARTE",
        "ASSURANCE_CARTE",
        R.drawable.picto_home_carte
    ),

    CONTACT_US(
        ContactUsActivity::class.java,
        "mobile_mon_centre_de_gestion",
        "CONTACT_US",
        "CONTACT_US",
        R.drawable.picto_home_contacts
    ),

    NEW_REFUND(
        NewRefundActivity::class.java,
        "mobile_demande_de_remboursement",
        "NEW_REQUEST",
        "NEW_REQUEST",
        R.drawable.picto_home_remboursements_requests
    ),
    /**
     * Opens AssisteurActivity, which either lists contracts or shares the first document directly.
     */
    ASSISTEUR(
        AssisteurActivity::class.java,
        "mobile_assisteur",
        "MY_ASSISTANT",
        "MY_ASSISTANT",
        R.drawable.ic_headset
    ),
    USER_INFO(
        UserInfoActivity::class.java,
        "mobile_informations_personnelles",
        "PERSONAL_INFORMATION",
        "PERSONAL_INFORMATION",
        R.drawable.picto_home_personal_information
    ),

    PARAMETERS(
        ParametersActivity::class.java,
        "mobile_parametres",
        "SETTINGS",
        "SETTINGS",
        R.drawable.picto_home_settings
    ),
    LEGALS(
        LegalsActivity::class.java,
        "mobile_condition_generales",
        "NAVIGATION_BUTTON_TERMS_AND_CONDITIONS",
        "NAVIGATION_BUTTON_TERMS_AND_CONDITIONS",
        R.drawable.picto_home_terms_and_conditions
    ),
    /**
     * The icon argument is omitted, so it takes the default null.
     */
    PRIVACY(
        PrivacyPolicyDetailsActivity::class.java,
        "mobile_politique_de_confidentialite",
        "PRIVACY_POLICY",
        "PRIVACY_POLICY",
    ),
    COUNTRIES_GUIDES(
        CountriesGuidesActivity::class.java,
        "mobile_mes_guides_pays",
        "COUNTRIES_GUIDES",
        "COUNTRIES_GUIDES",
        R.drawable.picto_home_guides_pays
    ),
    MEDICAL_LIBRARY(
        MedicalLibraryActivity::class.java,
        "mobile_ma_bibliotheque_medicale",
        "MEDICAL_LIBRARY",
        "MEDICAL_LIBRARY",
        R.drawable.ic_medical
    ),
    CLAIMS_HISTORY(
        RefundRequestHistoryActivity::class.java,
        "mobile_historique_de_mes_demandes",
        "REFUND_REQUEST_HISTORY",
        "REFUND_REQUEST_HISTORY",
        R.drawable.picto_home_claims_history
    ),

    GUARANTEES_LIST(
        GuaranteesContractsActivity::class.java,
        "mobile_mes_garanties",
        "MY_GUARANTEES",
        "MY_GUARANTEES",
        R.drawable.picto_guarantees
    );

    companion object {
        /**
         * A linear scan over all entries that returns the first with an exactly matching id, or
         * null when none matches; for example "mobile_assisteur" yields ASSISTEUR and an unknown
         * id yields null.
         */
        fun findByMenuId(menuId: String): MenuItem? = values().find { it.menuId == menuId }
    }
}
