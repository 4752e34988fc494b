/*
 * Logs RxJava errors at debug level, with stack trace, under tag MapComponent.
 */
package com.belnonia.siaci.composant

import android.util.Log
import io.reactivex.functions.Consumer

object MapErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.d("MapComponent", t.localizedMessage, t)
    }
}
