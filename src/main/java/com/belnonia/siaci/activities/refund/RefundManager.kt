/*
 * Wraps the system DownloadManager for refund documents. download builds and stores a request that
 * carries the user's API key and language headers, and enqueue submits the last stored request.
 * getCompletedDownload lets the completion receiver check whether a download finished
 * successfully. The stored request is shared state, so download must run before enqueue.
 */
package com.belnonia.siaci.activities.refund

import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.belnonia.siaci.SiaciApplication
import com.belnonia.siaci.util.FileUtils
import com.belnonia.siaci.util.LanguageManager
import com.belnonia.siaci.util.SingletonHolder

class RefundManager private constructor(context: Context){

    companion object : SingletonHolder<RefundManager, Context>(::RefundManager)

    /**
     * Holds only the most recently built request, so a second download call before enqueue
     * replaces the first.
     */
    private lateinit var request: DownloadManager.Request
    private val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager


    private fun buildRequest(url: String, title: String, fileName: String) {
        val request = DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setDescription(LanguageManager.translate("DOWNLOADING"))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION)
                .addRequestHeader("X-ApiKey", SiaciApplication.getLoggedUserKey())
                .addRequestHeader("Accept-Language", LanguageManager.getCurrentLanguage().codeLangageEtPays)
                .setVisibleInDownloadsUi(true)

        this.request = request
        // When getMimeType returns null, no MIME type is set on the request.
        FileUtils.getMimeType(fileName)?.let {
            request.setMimeType(it)
        }
    }

    fun download(url: String, name: String) {
        // The name serves both as the notification title and as the file name used for the MIME
        // lookup.
        buildRequest(url, name, name)
    }

    fun enqueue(){
        // This throws if download was never called, because request is lateinit.
        downloadManager.enqueue(request)
    }

    /**
     * Returns the cursor, positioned on the matching row, only when its status is
     * STATUS_SUCCESSFUL. If there is no row, or the download is pending or failed, it returns
     * null.
     */
    fun getCompletedDownload(id: Long) : Cursor? {
        val query = downloadManager.query(DownloadManager.Query().setFilterById(id))
        return if (query.moveToFirst()) {
            val status = query.getInt(query.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (status == DownloadManager.STATUS_SUCCESSFUL) query else null

        } else null
    }


}
