/*
 * Shared base for the guarantee screens: it turns on screen tracking, sets a default layout and
 * obtains the GuaranteesViewModel scoped to the activity. Subclasses must call super.onCreate
 * before using viewModel, since it is lateinit and assigned there, and they may then set their own
 * layout. On start, the session is cleared when the application is not initialized. handleError
 * shows an error dialog and closes the screen once it is dismissed.
 */
package com.belnonia.siaci.feature.guarantees

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.belnonia.siaci.R
import com.belnonia.siaci.SiaciApplication
import com.belnonia.siaci.activities.BaseActivity2
import com.belnonia.siaci.util.DialogUtils
import com.belnonia.siaci.util.LanguageManager
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

abstract class BaseGuaranteesActivity : BaseActivity2() {
    override fun shouldTrackScreen(): Boolean = true
    lateinit var viewModel: GuaranteesViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guarantee_contracts)
        // ViewModelProvider with the activity as owner returns the same instance across
        // configuration changes, so loaded results survive a rotation.
        viewModel = ViewModelProvider(this).get(GuaranteesViewModel::class.java)

    }

    override fun onStart() {
        super.onStart()
        // shouldTrackScreen returns true here, so unless a subclass overrides it the session is
        // cleared whenever the application reports it is not initialized.
        if (!SiaciApplication.isInitialized() && shouldTrackScreen()) clearSession()

    }

    /**
     * Both branches close the screen when the dialog is dismissed, so any load failure ends this
     * activity. A HttpException error gets the server-error message; anything else is reported as a
     * connection problem.
     */
    fun handleError(error : Throwable) {
        when (error) {

            is HttpException ->
                showMessageDialog(LanguageManager.translate("SERVER_ERROR_OCCURRED"), object : DialogUtils.CloseListener {
                    override fun onClose() {
                        finish()
                    }
                })
            else -> {
                showMessageDialog(LanguageManager.translate("ERROR_NO_CONNECTION"), object : DialogUtils.CloseListener {
                    override fun onClose() {
                        finish()
                    }
                })
            }
        }
    }
}
