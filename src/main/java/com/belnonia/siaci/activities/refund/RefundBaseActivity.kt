/*
 * Base class for refund screens. Each subclass gets a RefundViewModel created in onCreate and a
 * shared error handler. showError picks a translated message based on the error type, shows it in
 * a dialog and finishes the activity when the dialog closes.
 */
package com.belnonia.siaci.activities.refund

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.belnonia.siaci.activities.BaseActivity2
import com.belnonia.siaci.refund.RefundViewModel
import com.belnonia.siaci.util.DialogUtils
import com.belnonia.siaci.util.LanguageManager

abstract class RefundBaseActivity : BaseActivity2() {
    override fun shouldTrackScreen() = true

    /**
     * This is lateinit and is set in onCreate, so reading it before this class's onCreate has run
     * throws.
     */
    lateinit var viewModel: RefundViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this activity, so it survives
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(RefundViewModel::class.java)
    }

    fun showError(error: Throwable){
        // Only an HttpException from the rxjava2 Retrofit adapter counts as a server error. Any
        // other throwable is reported as a missing connection.
        if (error is com.jakewharton.retrofit2.adapter.rxjava2.HttpException){
            showMessageDialog(
                    LanguageManager.translate("SERVER_ERROR_OCCURRED"),
                    object : DialogUtils.CloseListener {
                        override fun onClose() {
                            finish()

                        }
                    }
            )
        }else{
            showMessageDialog(
                    LanguageManager.translate("ERROR_NO_CONNECTION"),
                    object : DialogUtils.CloseListener {
                        override fun onClose() {
                            finish()

                        }
                    }
            )
        }
    }
}
