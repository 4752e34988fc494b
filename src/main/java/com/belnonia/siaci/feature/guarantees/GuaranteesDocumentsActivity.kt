/*
 * Shows guarantee documents and lets the user download one. Whether the extra.id intent extra is
 * present decides between all documents and those of one contract. The view model's guarantees
 * result fills the adapter and reveals the header, or shows a closing dialog when the list is
 * empty. A tapped document is downloaded through DocumentOpener with this activity as the
 * DownloadCallback, and the resulting file goes to FileUtils.shareFile. Download failures are
 * logged and reported in a dialog that leaves the screen open.
 */
package com.belnonia.siaci.feature.guarantees

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.belnonia.siaci.R
import com.belnonia.siaci.util.AppUtils
import com.belnonia.siaci.util.DialogUtils
import com.belnonia.siaci.util.DocumentOpener
import com.belnonia.siaci.util.FileUtils
import com.belnonia.siaci.util.LanguageManager
import androidx.recyclerview.widget.RecyclerView
import java.io.File

class GuaranteesDocumentsActivity : BaseGuaranteesActivity(), DocumentAdapter.DocumentClickListener, DocumentOpener.DownloadCallback {

    private lateinit var adapterView: DocumentAdapter

    override fun getScreenNameRes() = R.string.ga_guarantees_documents

    /**
     Factory for creating an Intent for guarantee view
     */
    companion object FACTORY {

        /**
         * Create an Intent for showing all guarantee documents
         * @param context the source context on which the intent will be launch
         */
        fun createIntent(context: Context): Intent =
            Intent(context, GuaranteesDocumentsActivity::class.java)

        /**
         * Create an Intent for showing guarantees of given contract
         * @param context the source context on which the intent will be launch
         * @param contractId the id of the contract to show guarantees for
         */
        fun createContractIntent(context: Context, contractId: String): Intent =
            Intent(context, GuaranteesDocumentsActivity::class.java)
                .putExtra("extra.id", contractId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guarantee_documents)
        setupRecycler()
        setHeaderVisible(false)

        viewModel.guarantees.observe(this, Observer { result ->
            result.onSuccess {
                removeDialog()
                setHeaderVisible(true)
                if(it.isEmpty()) {
                    showMessageDialog(LanguageManager.translate("NO_GUARANTEES_DOCUMENT"), object : DialogUtils.CloseListener {
                        override fun onClose() {
                            finish()
                        }
                    })
                }else{
                    adapterView.submitList(it)
                }
            }
            result.onFailure { handleError(it) }
        })

        loadContractId()
    }


    private fun loadContractId(){

        if(intent.hasExtra("extra.id")) {
            // If the extra exists but holds null, neither load runs, so the header stays hidden
            // and no list appears.
            intent.getStringExtra("extra.id")?.let{
                viewModel.loadGuaranteesByContract(it)
            }
        }else {
            viewModel.loadGuarantees()
        }
    }

    private fun setupRecycler() {
        val manager = LinearLayoutManager(this)
        adapterView = DocumentAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = manager
            adapter = adapterView
        }
    }

    /**
     * Unlike the contracts screen, only header_container is toggled here.
     */
    private fun setHeaderVisible(visible : Boolean) {
        if(visible) {
            findViewById<View>(R.id.header_container).visibility = View.VISIBLE
        }else {
            findViewById<View>(R.id.header_container).visibility = View.GONE
        }
    }

    override fun onDocumentClick(url: String?, docType: String?, label: String?) {
        // A tap on a document with no URL does nothing: no download starts and no toast appears.
        if(url.isNullOrEmpty()) return
        // The label, which may be null, is turned into a file name by FileUtils.sanitizeFileName
        // before the download starts.
        val name = FileUtils.sanitizeFileName(label)
        // Each tap creates its own DocumentOpener and calls downloadFile on it.
        val opener = DocumentOpener(this, applicationContext)
        opener.downloadFile (name, url)
        // The toast is shown as soon as downloadFile returns, so it only tells the user that a
        // download was requested.
        Toast.makeText(applicationContext, LanguageManager.translate("DOWNLOADING"), Toast.LENGTH_SHORT).show()
    }

    override fun onDownloadSuccess(response: File) {
        // A failure while sharing is only logged and the user sees no dialog, unlike a failed
        // download.
        try {
            FileUtils.shareFile(applicationContext, response)
        } catch (e: Exception) {
            AppUtils.logError(e)
        }
    }

    override fun onDownloadError(e: Exception) {
        AppUtils.logError(e)
        // The close listener is empty, so unlike load errors handled by handleError, this dialog
        // leaves the screen open.
        showMessageDialog(LanguageManager.translate("PROBLEM_TO_DOWNLOAD"), DialogUtils.CloseListener { })
    }
}
