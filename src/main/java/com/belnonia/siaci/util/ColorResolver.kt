/*
 * Replaces color placeholders in CSS text with hex values from the app's color resources:
 * replaceColorKeys finds each key, resolveColorResource maps it to a resource, and toHexColor
 * strips the alpha.
 */
package com.belnonia.siaci.util

import android.content.Context

class ColorResolver(private val context: Context) {

    companion object {
        const val KEY_COLOR = "KEY_COLOR"
    }

    private fun toHexColor(color: String): String {
        // Keeps what follows the first "ff", so "#ff1a2b3c" becomes "#1a2b3c".
        val colorRgb = color.substring(color.indexOf("ff") + "ff".length)
        return "#$colorRgb"
    }

    private fun resolveColorResource(resource: String): String {
        // Turns a snake-case key into a camel-case resource name, so "MAIN_COLOR" becomes
        // "main_color" and then "mainColor".
        var mResource = resource.lowercase()
        while (mResource.contains("_")) {
            mResource = "${mResource.substringBefore("_").removeSuffix("_")}${
                mResource.substringAfter("_")
                    .let { it[0].uppercaseChar() + it.substring(1) }
            }"
        }

        val colorId =
            context.resources.getIdentifier(mResource, "color", context.packageName)

        val value = context.resources.getString(colorId)
        return toHexColor(value)
    }

    fun replaceColorKeys(css: String): String {
        var filteredString = css
        while (filteredString.contains(KEY_COLOR)) {
            // The key runs from just after "KEY_COLOR_" to the next semicolon, and replace swaps
            // every occurrence of it at once.
            val key = filteredString.substringAfter("${KEY_COLOR}_").substringBefore(";")
            filteredString = filteredString.replace("${KEY_COLOR}_$key", resolveColorResource(key))
        }
        return filteredString
    }
}
