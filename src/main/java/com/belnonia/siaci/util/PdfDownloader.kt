/*
 * Downloads a PDF under a translated file name built from an id, then passes the file to
 * FileUtils.shareFile. The listener hears only about download failures.
 */
package com.belnonia.siaci.util

import android.content.Context
import android.widget.Toast
import com.belnonia.siaci.SiaciApplication
import com.belnonia.siaci.activities.BaseActivity
import com.belnonia.siaci.network.FileDownloadTask
import com.belnonia.siaci.network.callbacks.ActivityCallback
import java.io.File

object PdfDownloader {

    interface Downloader {
        fun onPdfDownloadFailed()
    }

    fun downloadPdf(context: Context, activity: BaseActivity, id: String, url: String, listener: Downloader) {
        // The id goes into the translated template, so the saved file name depends on the
        // document.
        val finalPdfName = LanguageManager.translate("PDF_FILE_NAME", id)
        val callback = object: ActivityCallback<File>(activity) {
            override fun onSuccess(result: File) {
                // A sharing error is only logged; the listener is not told about it.
                try {
                    FileUtils.shareFile(context, result)
                } catch (e: Exception) {
                    AppUtils.logError(e)
                }
            }
            override fun onFailure(t: Exception) {
                AppUtils.logError(t)
                listener.onPdfDownloadFailed()
            }
        }

        val callTask = FileDownloadTask(callback, context, SiaciApplication.getLoggedUserKey(), url)
        callTask.execute(finalPdfName)

        // The toast is shown on every call, whatever the download's outcome.
        Toast.makeText(context, LanguageManager.translate("DOWNLOADING"), Toast.LENGTH_SHORT).show()
    }
}
