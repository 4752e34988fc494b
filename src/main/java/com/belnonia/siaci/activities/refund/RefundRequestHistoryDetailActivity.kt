/*
 * Shows one refund request, identified by the id passed in its intent, with its date, number,
 * translated status, a PDF button and a list of attached documents. onCreate requests the detail
 * from the shared view model. Its observer removes the loader shown in onStart, then either binds
 * the result or shows the error. The PDF is fetched with FileDownloadTask and handed to the share
 * helper, while each attached document is queued through RefundManager. A download-complete
 * receiver stays registered from onCreate to onDestroy.
 */
package com.belnonia.siaci.activities.refund

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnonia.siaci.R
import com.belnonia.siaci.SiaciApplication
import com.belnonia.siaci.ViewIdentifiers
import com.belnonia.siaci.adapter.refund.RefundDocumentAdapter
import com.belnonia.siaci.composant.SIACITextView
import com.belnonia.siaci.display.RefundRequestStatus
import com.belnonia.siaci.model.RefundRequestHistoryDetailResult
import com.belnonia.siaci.model.RefundRequestHistoryDocument
import com.belnonia.siaci.network.FileDownloadTask
import com.belnonia.siaci.network.callbacks.ActivityCallback
import com.belnonia.siaci.util.AppUtils
import com.belnonia.siaci.util.DateFormatter
import com.belnonia.siaci.util.DialogUtils
import com.belnonia.siaci.util.FileUtils
import com.belnonia.siaci.util.LanguageManager
import com.belnonia.siaci.util.observeNonNull
import com.belnonia.siaci.util.setVisibilityFromBoolean
import com.belnonia.siaci.util.toNonNullLiveData
import com.belnonia.siaci.refund.RefundViewModel
import java.io.File

/**
 * Detail de remboursement
 */
class RefundRequestHistoryDetailActivity : RefundBaseActivity(), RefundDocumentAdapter.OnDocumentSelectedListener {

    /**
     * Builds the intent that carries the request id under the private extra key read back in
     * onCreate.
     */
    companion object IntentFactory {
        private const val extraIdKey = "extra.id"

        fun createIntent(context: Context, id: String): Intent {
            return Intent(context, RefundRequestHistoryDetailActivity::class.java).also {
                it.putExtra(extraIdKey, id)
            }
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, and the two calls must stay paired
     * because unregistering a receiver that was never registered throws.
     */
    private val downloadReceiver = DownloadCompleteReceiver()

    private lateinit var adapter: RefundDocumentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund_request_history_detail)

        registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        val id = intent.getStringExtra(extraIdKey)

        adapter = RefundDocumentAdapter(this)
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIdentifiers.recyclerViewDocuments).also {
            it.layoutManager = layoutManager
            it.adapter = adapter
        }

        observeViewModel(viewModel)
        // Without the extra, no detail request is made.
        if (id != null) {
            viewModel.loadDetail(id)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(downloadReceiver)
    }

    override fun onStart() {
        super.onStart()
        showLoading()
    }

    /**
     * Closing the download error dialog does nothing more, so the user stays on this screen.
     */
    private object DownloadErrorCallback : DialogUtils.CloseListener {
        override fun onClose() {
            // noop
        }
    }

    private fun downloadPdf(id: String, url: String) {

        // The local file name comes from a translated template filled in with the request id.
        val filename = LanguageManager.translate("PDF_FILE_NAME", id)
        FileDownloadTask(object : ActivityCallback<File>(this) {
            override fun onSuccess(response: File) {
                try {
                    // A failure while sharing the downloaded file is only logged, with no dialog.
                    FileUtils.shareFile(applicationContext, response)
                } catch (e: Exception) {
                    AppUtils.logError(e)
                }
            }

            override fun onFailure(e: Exception) {
                AppUtils.logError(e)
                showMessageDialog(LanguageManager.translate("PROBLEM_TO_DOWNLOAD"), DownloadErrorCallback)
            }

        }, this, SiaciApplication.getLoggedUserKey(), url).execute(filename)

        // This toast appears as soon as the task starts, before the download finishes or fails.
        Toast.makeText(applicationContext, LanguageManager.translate("DOWNLOADING"), Toast.LENGTH_SHORT).show()
    }

    /**
     * The list and the no-documents text are shown one at a time, so one is visible whenever the
     * other is hidden.
     */
    private fun setDocumentsVisible(visible: Boolean) {
        val recyclerView = findViewById<RecyclerView>(ViewIdentifiers.recyclerViewDocuments)
        recyclerView.setVisibilityFromBoolean(visible)

        val documentsTextView = findViewById<SIACITextView>(ViewIdentifiers.noDocumentsTextView)
        documentsTextView.setVisibilityFromBoolean(!visible)
    }

    private fun bindDetails(data: RefundRequestHistoryDetailResult) {
        val dateFormatted = DateFormatter.format(data.date)
        findViewById<SIACITextView>(ViewIdentifiers.dateTextView).also {
            it.text = dateFormatted
        }

        findViewById<SIACITextView>(ViewIdentifiers.numberTextView).also {
            it.text = data.number
        }

        // The name is checked before valueOf, which throws for unknown names. A known code such as
        // BR shows its translated long label filled in with the status date, while an unknown code
        // such as XYZ is shown as raw text.
        if (RefundRequestStatus.values().any { it.name == data.status }) {
            val status = RefundRequestStatus.valueOf(data.status)

            val statusDate = DateFormatter.format(data.statusDate)
            val label = LanguageManager.translate(status.longCode, statusDate)
            findViewById<SIACITextView>(ViewIdentifiers.statusTextView).text = label
        } else {
            findViewById<SIACITextView>(ViewIdentifiers.statusTextView).text = data.status
        }

        bindPdfSection(data)
    }

    private fun bindPdfSection(data: RefundRequestHistoryDetailResult) {
        // For status BR the PDF and documents blocks and their separators are hidden, and no PDF
        // click listener is set.
        if (data.status == RefundRequestStatus.BR.name) {
            findViewById<LinearLayout>(ViewIdentifiers.pdfLinearLayout).visibility = View.GONE
            findViewById<View>(ViewIdentifiers.pdfLineSeparator).visibility = View.GONE
            findViewById<LinearLayout>(ViewIdentifiers.documentsLinearLayout).visibility = View.GONE
            findViewById<View>(ViewIdentifiers.documentsLineSeparator).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(ViewIdentifiers.pdfButton).also {
                it.setOnClickListener {
                    downloadPdf(data.id, data.pdf)
                }
            }

            // An empty documents list shows the no-documents text in place of the list.
            if (data.documents.isEmpty()) {
                setDocumentsVisible(false)
            } else {
                setDocumentsVisible(true)
                adapter.submitList(data.documents)
            }
        }
    }

    fun observeViewModel(viewModel: RefundViewModel) {
        viewModel.detailResult.toNonNullLiveData().observeNonNull(this) { result ->
            removeDialog()

            result.onSuccess { data ->
                bindDetails(data)
            }
            result.onFailure(::showError)
        }
    }

    override fun getScreenNameRes() = R.string.ga_refund_request_history_detail

    /**
     * Any exception from creating, configuring or queuing the download is logged and reported with
     * an error dialog, and the downloading toast shows only when queuing succeeded.
     */
    override fun onDocumentSelected(document: RefundRequestHistoryDocument) {

        try {
            val manager = RefundManager.getOrCreate(this)
            manager.download(document.url, document.name)
            manager.enqueue()


            Toast.makeText(applicationContext, LanguageManager.translate("DOWNLOADING"), Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            AppUtils.logError(e)
            showMessageDialog(LanguageManager.translate("PROBLEM_TO_DOWNLOAD"), DocumentErrorCallback)
        }
    }

    /**
     * As with DownloadErrorCallback, dismissing the document error dialog takes no further action.
     */
    private object DocumentErrorCallback : DialogUtils.CloseListener {
        override fun onClose() {
            // noop
        }
    }
}
