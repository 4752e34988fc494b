/*
 * Lists the user's refund requests one page at a time and opens the detail screen for a tapped
 * item. onCreate wires the list and the paging buttons, registers the observer on the shared view
 * model and asks for the first page. onStart shows a loader, which the observer removes when a
 * result arrives. Each successful page refreshes the list and sets the paging buttons from its
 * page numbers, while an empty page closes the screen after a message.
 */
package com.belnonia.siaci.activities.refund

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnonia.siaci.R
import com.belnonia.siaci.ViewIdentifiers
import com.belnonia.siaci.adapter.refund.RefundHistoryAdapter
import com.belnonia.siaci.util.LanguageManager
import com.belnonia.siaci.util.observeNonNull
import com.belnonia.siaci.util.toNonNullLiveData
import com.belnonia.siaci.refund.RefundViewModel

/**
 * Historique des remboursements.
 */
class RefundRequestHistoryActivity : RefundBaseActivity(), RefundHistoryAdapter.OnHistoryItemClickListener {

    private lateinit var adapter: RefundHistoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund_request_history)

        adapter = RefundHistoryAdapter(this)
        val layoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(ViewIdentifiers.recyclerView).also {
            it.layoutManager = layoutManager
            it.adapter = adapter
        }

        findViewById<ImageView>(ViewIdentifiers.beforeButton).also {
            // Both paging buttons start disabled and are enabled only by updatePagingButtons after
            // a page arrives.
            it.isEnabled = false
            it.setOnClickListener {
                // The loader shows only when the view model actually moved to another page, so a
                // click at either end does nothing.
                if(viewModel.goToPreviousPage()) {
                    showLoading()
                }
            }
        }
        findViewById<ImageView>(ViewIdentifiers.afterButton).also {
            it.isEnabled = false
            it.setOnClickListener {
                if(viewModel.goToNextPage()) {
                    showLoading()
                }
            }
        }

        observeViewModel(viewModel)
        // The page is loaded in onCreate and the loading dialog is shown in onStart; the
        // observer removes it when the page arrives.
        viewModel.loadPage()
    }

    override fun onStart() {
        super.onStart()

        showLoading()
    }

    fun observeViewModel(viewModel: RefundViewModel) {
        viewModel.pageResult.toNonNullLiveData().observeNonNull(this) { result ->
            removeDialog()

            result.onSuccess { data ->
                if (data.history.isEmpty()) {
                    showMessageDialog(LanguageManager.translate("NO_REFUND_REQUEST_HISTORY")) {
                        finish()
                    }
                } else {
                    adapter.submitList(data.history)

                    updatePagingButtons(data.currentPage, data.totalPage)
                }
            }

            result.onFailure(::showError)
        }
    }

    /**
     * For page 1 of 3 the previous button is disabled, next is enabled and the indicator reads
     * 1/3, while on page 3 of 3 only previous is enabled.
     */
    private fun updatePagingButtons(currentPage: Int, totalPage: Int) {
        findViewById<ImageView>(ViewIdentifiers.beforeButton).apply {
            isEnabled = currentPage > 1
        }

        findViewById<ImageView>(ViewIdentifiers.afterButton).apply {
            isEnabled = currentPage < totalPage
        }

        findViewById<TextView>(ViewIdentifiers.pageIndicator).apply {
            text = "${currentPage}/${totalPage}"
        }
    }

    override fun getScreenNameRes() = R.string.ga_refund_request_history

    /**
     * The id from the tapped row is passed to the detail screen through its intent factory.
     */
    override fun onItemSelected(id: String) {
        startActivity(RefundRequestHistoryDetailActivity.IntentFactory.createIntent(this, id))
    }
}
