/*
 * Drives a screen that shows the user's assistance documents, either as a list of contracts or by
 * opening a single document. It observes three results from AssisteurViewModel in a set order: the
 * check result decides whether contracts or guarantees are loaded, a contract tap loads guarantees
 * for that contract, and a non-empty guarantees result downloads the first document and hands it
 * to the share flow. The showHeader flag, set from the check result, records whether a contract
 * list sits behind the current step, which decides whether closing a dialog or finishing a
 * download also closes the screen.
 */
package com.belnonia.siaci.activities

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnonia.siaci.R
import com.belnonia.siaci.ViewIdentifiers
import com.belnonia.siaci.assisteur.AssisteurViewModel
import com.belnonia.siaci.composant.SIACITextView
import com.belnonia.siaci.feature.guarantees.ContractAdapter
import com.belnonia.siaci.model.Document
import com.belnonia.siaci.util.AppUtils
import com.belnonia.siaci.util.DialogUtils
import com.belnonia.siaci.util.DocumentOpener
import com.belnonia.siaci.util.FileUtils
import com.belnonia.siaci.util.LanguageManager
import java.io.File

class AssisteurActivity : BaseActivity(), ContractAdapter.ContractClickListener, DocumentOpener.DownloadCallback {

    private lateinit var viewModel: AssisteurViewModel
    private lateinit var adapterView: ContractAdapter
    /**
     * True once the check reports contracts; when it is false this screen has nothing to return
     * to, so it finishes after a download or an empty-guarantees dialog.
     */
    private var showHeader = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assisteur_contracts)

        setupRecyclerView()
        // The header stays hidden until a non-empty contract list arrives, so users without
        // contracts never see it.
        setHeaderVisible(false)

        viewModel = ViewModelProvider(this).get(AssisteurViewModel::class.java)

        // The loading indicator is only removed by a result handler, a download callback or an
        // error dialog.
        showLoading()
        observeViewModel()
    }

    override fun onStart() {
        super.onStart()
        // Runs on each start, including a return from the share screen, so the indicator appears
        // again then.
        showLoading()
    }

    private fun setupRecyclerView() {
        adapterView = ContractAdapter(this)
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIdentifiers.recyclerView).apply {
            setLayoutManager(layoutManager)
            adapter = adapterView
        }
    }

    override fun shouldTrackScreen(): Boolean = true
    override fun getScreenNameRes(): Int = R.string.ga_assisteur

    override fun onContractClick(contractId: String) {
        showLoading()
        // The result arrives through the guarantees observer, the same path used when there are no
        // contracts.
        viewModel.loadGuaranteesByContract(contractId)
    }

    private fun observeViewModel() {
        viewModel.checkResult.observe(this, Observer { result ->
            result.onSuccess { hasContract ->
                showHeader = hasContract

                // For example, a check returning true loads contracts and keeps the screen open
                // after a download; false loads guarantees directly.
                if (hasContract)
                    viewModel.loadContracts()
                else {
                    viewModel.loadGuarantees()
                }
            }
            result.onFailure { showErrorDialog(it) }
        })

        viewModel.contracts.observe(this, Observer { result ->
            result.onSuccess { list ->
                removeDialog()
                if (list.isEmpty()) {
                    showMessageDialog(LanguageManager.translate("NO_POLICY_DOCUMENTS"), object : DialogUtils.CloseListener {
                        override fun onClose() {
                            finish()
                        }
                    })
                } else {
                    setHeaderVisible(true)
                    adapterView.submitList(list)
                }
            }
            result.onFailure { showErrorDialog(it) }
        })

        viewModel.guarantees.observe(this, Observer { result ->
            result.onSuccess { list ->
                if (list.isEmpty()) {
                    // On the non-empty branch the dialog is not removed here but in the download
                    // callbacks.
                    removeDialog()
                    showMessageDialog(LanguageManager.translate("NO_POLICY_DOCUMENTS"), object : DialogUtils.CloseListener {
                        override fun onClose() {
                            // With a contract list behind it, closing the dialog leaves the user
                            // on that list to pick another contract.
                            if (!showHeader)
                                finish()
                        }
                    })
                } else {
                    openFirstDocument(list)
                }
            }
            result.onFailure { showErrorDialog(it) }
        })
    }

    private fun openFirstDocument(documents: List<Document>) {
        // Only the first document is used, even when several are returned; the list is non-empty
        // here because the caller checks it.
        val first = documents.first()
        val opener = DocumentOpener(this, applicationContext)
        val name = first.label
        val url = first.docUrl

        // A download starts only when both label and URL are present.
        if (name != null && url != null)
            opener.downloadFile(name, url)
    }

    // DocumentOpener.DownloadCallback implementation
    override fun onDownloadSuccess(file: File) {
        removeDialog()
        if (!showHeader)
            finish()
        // Passing zero for both animations makes the finish happen without a transition before the
        // share screen opens.
        overridePendingTransition(0, 0)

        try {
            FileUtils.shareFile(applicationContext, file)
        } catch (e: Exception) {
            // A sharing failure is only logged, so the user gets no dialog for it.
            AppUtils.logError(e)
        }
    }

    override fun onDownloadError(e: Exception) {
        AppUtils.logError(e)
        // The empty listener leaves the screen open after the dialog is closed, unlike the error
        // dialogs below.
        showMessageDialog(LanguageManager.translate("PROBLEM_TO_DOWNLOAD"), EmptyDialogListener);
    }

    private fun setHeaderVisible(visible: Boolean) {
        val visibilityValue = if (visible) View.VISIBLE else View.GONE
        findViewById<SIACITextView>(ViewIdentifiers.tv_title).visibility = visibilityValue
        findViewById<LinearLayout>(ViewIdentifiers.header_container).visibility = visibilityValue
        findViewById<SIACITextView>(ViewIdentifiers.description).visibility = visibilityValue
    }

    private object EmptyDialogListener : DialogUtils.CloseListener {
        override fun onClose() {}
    }

    private fun showErrorDialog(error: Throwable) {
        removeDialog()
        // A Retrofit HttpException, meaning the server answered with an error status, gets the
        // server-error text; every other throwable is shown as a connection problem. Both dialogs
        // close the screen.
        if (error is com.jakewharton.retrofit2.adapter.rxjava2.HttpException) {
            showMessageDialog(LanguageManager.translate("SERVER_ERROR_OCCURRED"), object : DialogUtils.CloseListener {
                override fun onClose() {
                    finish()
                }
            })
        } else {
            showMessageDialog(LanguageManager.translate("ERROR_NO_CONNECTION"), object : DialogUtils.CloseListener {
                override fun onClose() {
                    finish()
                }
            })
        }
    }
}
