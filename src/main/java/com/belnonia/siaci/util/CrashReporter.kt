package com.belnonia.siaci.util

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashReporter {

    /**
     * Log as error
     * Record with Crashlytics
     * @param errorToLog message to log and record
     * @param e exception to record
     * @param tag log tag
     */
    fun logError(errorToLog: String, e: Exception, tag: String) {
        // The message goes to the Crashlytics log and the exception is recorded as non-fatal.
        // Logcat gets only the message.
        FirebaseCrashlytics.getInstance().apply {
            log(errorToLog)
            recordException(e)
        }
        Log.e(tag, errorToLog)
    }
}
