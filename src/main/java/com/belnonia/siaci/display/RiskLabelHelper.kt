/*
 * Java callers see this as RiskLabelHelper.getRiskLabel; the category is compared ignoring case,
 * and a null or unknown category gets the medium-risk label.
 */
@file:JvmName("RiskLabelHelper")

package com.belnonia.siaci.display

import com.belnonia.siaci.util.LanguageManager

fun getRiskLabel(category: String?): String = when {
    "info".equals(category, true) -> LanguageManager.translate("LOW_RISK")
    "caution".equals(category, true) -> LanguageManager.translate("MEDIUM_RISK")
    "warning".equals(category, true) -> LanguageManager.translate("HIGH_RISK")
    // Default category
    else -> LanguageManager.translate("MEDIUM_RISK")
}
