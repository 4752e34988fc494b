package com.belnonia.siaci.display

import com.belnonia.siaci.util.LangUtils

/**
 * A null or unknown category gets the medium-risk label, matching the color fallback in
 * RiskColorHelper.
 */
fun getRiskLabel(category: String?): String = when {
    "info".equals(category, true) -> LangUtils.getString("LOW_RISK")
    "caution".equals(category, true) -> LangUtils.getString("MEDIUM_RISK")
    "warning".equals(category, true) -> LangUtils.getString("HIGH_RISK")
    // Default category
    else -> LangUtils.getString("MEDIUM_RISK")
}
