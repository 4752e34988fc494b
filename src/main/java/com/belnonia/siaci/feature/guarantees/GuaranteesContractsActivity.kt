/*
 * Entry screen of the guarantees flow. It hides the header and waits for the view model's check
 * result. On true it loads the contract list; on false it redirects straight to the all-documents
 * screen with no animation. A non-empty contract list fills the adapter and shows the header,
 * while an empty list shows a dialog that closes the screen. Tapping a contract opens the
 * documents screen filtered to that contract number.
 */
package com.belnonia.siaci.feature.guarantees

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.belnonia.siaci.R
import com.belnonia.siaci.util.DialogUtils
import com.belnonia.siaci.util.LanguageManager
import androidx.recyclerview.widget.RecyclerView

class GuaranteesContractsActivity : BaseGuaranteesActivity(), ContractAdapter.ContractClickListener {

    private lateinit var adapterView: ContractAdapter

    override fun getScreenNameRes() = R.string.ga_guarantees_contracts

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, so this screen's layout replaces the base one before
        // setupRecycler looks up the recycler view.
        setContentView(R.layout.activity_guarantee_contracts)
        setupRecycler()
        setHeaderVisible(false)

        viewModel.checkResult.observe(this, Observer { result ->
            result.onSuccess {
                if(it) {
                    viewModel.loadContracts()
                }else {
                    startActivity(GuaranteesDocumentsActivity.FACTORY.createIntent(this))
                    // Finishing drops this screen from the back stack, so Back from the documents
                    // screen does not return here. overridePendingTransition(0, 0) right after
                    // startActivity suppresses the transition, so the redirect is not visible.
                    finish()
                    overridePendingTransition(0, 0)
                }
            }
            result.onFailure { handleError(it) }
        })

        viewModel.contracts.observe(this, Observer { result ->
            result.onSuccess {
                removeDialog()
                setHeaderVisible(true)
                if(it.isEmpty()) {
                    showMessageDialog(LanguageManager.translate("NO_GUARANTEES_CONTRACT"), object : DialogUtils.CloseListener {
                        override fun onClose() {
                            finish()
                        }
                    })
                }else {
                    adapterView.submitList(it)
                }
            }
            result.onFailure { handleError(it) }
        })

    }

    private fun setupRecycler() {
        val manager = LinearLayoutManager(this)
        adapterView = ContractAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = manager
            adapter = adapterView
        }
    }

    /**
     * The tapped row's contract number becomes the extra.id extra, which
     * GuaranteesDocumentsActivity reads to load only that contract's guarantees.
     */
    override fun onContractClick(contractId: String) {
        startActivity(GuaranteesDocumentsActivity.FACTORY.createContractIntent(this, contractId))

    }

    private fun setHeaderVisible(visible : Boolean) {
        if(visible) {
            findViewById<View>(R.id.header_container).visibility = View.VISIBLE
            findViewById<View>(R.id.description).visibility = View.VISIBLE
        }else {
            findViewById<View>(R.id.header_container).visibility = View.GONE
            findViewById<View>(R.id.description).visibility = View.GONE
        }
    }

}
