package com.belnonia.siaci.composant

import android.util.Log
import g.a.s.d_2

private object MapErrorLogger : d_2<Throwable> {
    override fun a(t: Throwable) {
        // Logged at debug level with the message and the full stack trace.
        Log.d("MapComponent", t.localizedMessage, t)
    }
}
