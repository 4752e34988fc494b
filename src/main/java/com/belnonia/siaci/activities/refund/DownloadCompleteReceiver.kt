/*
 * Handles a download-finished broadcast. It looks up the download id through RefundManager and,
 * only when that download succeeded, passes the file's local URI and media type to
 * FileUtils.openFile.
 */
package com.belnonia.siaci.activities.refund

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.belnonia.siaci.util.FileUtils

class DownloadCompleteReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        // The cursor is non-null only for a successful download, so a failed or unknown download
        // opens nothing.
        val query = RefundManager.getOrCreate(context).getCompletedDownload(downloadId)

        query?.let {
            val uri = it.getString(it.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
            val type = it.getString(it.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE))
            FileUtils.openFile(context, Uri.parse(uri), type)
        }
    }
}
