/*
 * Kotlin extension helpers for inflating layouts, tinting views with the theme's main color,
 * joining string resources, converting dp to pixels, filtering nulls out of LiveData, setting
 * visibility and checking file names.
 */
package com.belnonia.siaci.util

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.annotation.LayoutRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.belnonia.siaci.R

fun ViewGroup.inflateView(@LayoutRes resId: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(this.context).inflate(resId, this, attachToRoot)
}

fun View.setMainColorTint(){
    if(this is ImageView){
        // An ImageView gets its drawable tinted; any other view gets its background tinted.
        imageTintList = this.getMainColorTint()
    } else {
        backgroundTintList = this.getMainColorTint()
    }
}

fun View.getMainColorTint(): ColorStateList {
    return ColorStateList.valueOf(context.getMainColor())
}

/**
 * get main color using its attr reference
 */
fun Context.getMainColor(): Int{
    // This works because getColorFromAttr returns the resource id the attribute points to, so
    // mainColor must reference a color resource rather than hold a literal color.
    return getColor(getColorFromAttr(R.attr.mainColor))
}

@Suppress("SameParameterValue")
fun Context.getColorFromAttr(
    @AttrRes attrColor: Int,
    typedValue: TypedValue = TypedValue(),
    resolveRefs: Boolean = true
): Int {
    theme.resolveAttribute(attrColor, typedValue, resolveRefs)
    return typedValue.resourceId
}

fun Context.getConcatenatedStrings(stringsRes: Array<Int>): String {
    val stringBuilder = StringBuilder()
    for(res in stringsRes) {
        stringBuilder.append(getString(res))
    }
    return stringBuilder.toString()
}

fun dpToPx(dp: Float): Int {
    // Uses the system display density and truncates the result: at density 1.5, 3 dp gives 4.5 and
    // returns 4.
    return (dp * Resources.getSystem().displayMetrics.density).toInt()
}

fun <T> LiveData<T>.toNonNullLiveData(): LiveData<T> {
    val result = MediatorLiveData<T>()
    result.addSource(this) {
        // Nulls from the source are dropped, so observers keep the last non-null value.
        if (it != null) result.value = it
    }
    return result
}

fun <T> LiveData<T>.observeNonNull(owner: LifecycleOwner, observer: (T) -> Unit) {
    this.observe(owner, {
        if (it != null) {
            observer(it)
        }
    })
}

fun View.setVisibilityFromBoolean(isVisible: Boolean) {
    this.visibility = if (isVisible) {
        View.VISIBLE
    } else {
        View.GONE
    }
}

/**
 * Returns true if filename has an extension.
 *
 * @return true if filename has an extension.
 */
fun String.isFilenameHasExtension(): Boolean {
    var result = true
    // A dot anywhere in the string counts, so ".hidden" returns true and "readme" returns false.
    val index = this.indexOf(".")
    if (index == -1) {
        result = false
    }
    return result
}
