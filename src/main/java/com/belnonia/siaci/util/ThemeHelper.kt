/*
 * Appends an asterisk, colored with the color of a theme attribute, to a text; null text returns
 * null.
 */
package com.belnonia.siaci.util

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.util.TypedValue
import androidx.annotation.ColorInt

object ThemeHelper{
    fun appendColorStar(context: Context, color: Int, text: CharSequence?): Spanned? {
        val thisText = text ?: return null
        val typedValue = TypedValue()

        val theme = context.theme
        theme.resolveAttribute(color, typedValue, true)
        @ColorInt val alertColor = typedValue.data
        // Masking drops the alpha, so 0xFFD32F2F gives "#D32F2F".
        val hex = String.format("#%06X", 0xFFFFFF and alertColor)

        return Html.fromHtml("$thisText <font color='$hex'>*</font>")
    }
}
