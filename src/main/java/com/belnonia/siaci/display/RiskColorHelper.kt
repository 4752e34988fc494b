/*
 * Turns a risk category into a color: getRiskColors wraps the resource id chosen by
 * getRiskColorResId, which reads the theme for the warning case through resolveAttrResId.
 */
package com.belnonia.siaci.display

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import com.belnonia.siaci.R
import java.util.Locale

object RiskColorHelper {

    fun getRiskColors(context: Context, category: String): ColorStateList {
        return ColorStateList.valueOf(context.getColor(getRiskColorResId(context, category)))
    }

    /**
     * Matching ignores case, and any unknown category gets the caution color.
     */
    fun getRiskColorResId(context: Context, category: String): Int = when (category.lowercase(Locale.getDefault())) {
        "info" -> R.color.alertLow
        "caution" -> R.color.alertMedium
        "warning" -> resolveAttrResId(context, R.attr.mainColor)
        else -> R.color.alertMedium
    }

    /**
     * With a fresh TypedValue, this gives 0 when the attribute does not resolve to a resource
     * reference.
     */
    fun resolveAttrResId(context: Context, attr: Int, typedValue: TypedValue = TypedValue(), forceResolve: Boolean = true): Int {
        context.theme.resolveAttribute(attr, typedValue, forceResolve)
        return typedValue.resourceId
    }

    fun resolveAttrColor(context: Context, attr: Int): Int {
        return context.getColor(resolveAttrResId(context, attr))
    }
}
