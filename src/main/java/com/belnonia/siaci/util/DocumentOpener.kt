/*
 * Downloads a file with the logged-in user's key and sends the outcome to the activity. Success
 * and failure go to its DownloadCallback methods, and HTTP errors go to its server-error handler.
 */
package com.belnonia.siaci.util

import android.content.Context
import com.belnonia.siaci.SiaciApplication
import com.belnonia.siaci.activities.BaseActivity
import com.belnonia.siaci.network.ApiTask
import com.belnonia.siaci.network.FileDownloadTask
import com.belnonia.siaci.network.callbacks.ActivityCallback
import java.io.File

class DocumentOpener(val activity: BaseActivity, private val context: Context) {

    interface DownloadCallback {
        fun onDownloadSuccess(result: File)
        fun onDownloadError(throwable: Exception)
    }

    private fun createDownloadCallback(): ApiTask.ApiCallback<File> {
        // The activity must implement DownloadCallback; otherwise the casts below throw
        // ClassCastException when a result is delivered.
        return object : ActivityCallback<File>(activity) {
            override fun onSuccess(result: File) {
                (activity as DownloadCallback).onDownloadSuccess(result)
            }

            override fun onFailure(t: Exception) {
                (activity as DownloadCallback).onDownloadError(t)
            }

            override fun onHttpError(error: Int) {
                activity.handleServerError()
            }
        }
    }

    fun downloadFile(name: String, url: String) {
        // A new callback and a new task are built on each call, so concurrent downloads do not
        // share state here.
        val fileCallback = createDownloadCallback()
        val request = FileDownloadTask(fileCallback, context, SiaciApplication.getLoggedUserKey(), url)
        request.execute(name)
    }
}
