/*
 * Builds a Retrofit base URL from two string resources, trimming slashes at the joint so exactly
 * one separates them.
 */
package com.belnonia.siaci.util

import android.content.Context
import androidx.annotation.StringRes

/**
 * Joins a base URL and an API path (string resources) with a single "/" between them, and ends
 * the result with "/" as Retrofit base URLs require, e.g. "http://host/" + "apimsh/" gives
 * "http://host/apimsh/".
 */
fun getBaseUrl(context: Context, @StringRes baseUrlRes: Int, @StringRes apiPathRes: Int): String {
    val base = context.getString(baseUrlRes).trimEnd('/')
    val path = context.getString(apiPathRes).trim('/')
    // An empty or all-slash path yields the base plus one slash.
    return if (path.isEmpty()) "$base/" else "$base/$path/"
}
