/*
 * Hosts the settings fragment and a biometric login step that can be stacked on top of it.
 * Accepting the biometric explanation adds BiometricLoginFragment2 on the back stack, and
 * cancelling goes through the back handling, which pops that step before it leaves the screen. A
 * login request runs LoginTask with the credentials and the stored birthdate; once an identifier
 * is confirmed, the login is saved with a birthdate and a success dialog closes the screen.
 */
package com.belnonia.siaci.activities

import android.os.Bundle
import com.belnonia.siaci.R
import com.belnonia.siaci.biometric2.BiometricExplanationListener
import com.belnonia.siaci.biometric2.BiometricLoginFragment2
import com.belnonia.siaci.biometric2.BiometricLoginListener
import com.belnonia.siaci.biometric2.ParametersFragment
import com.belnonia.siaci.model.CalendarDate
import com.belnonia.siaci.network.LoginTask
import com.belnonia.siaci.model.NamePair
import com.belnonia.siaci.util.AppUtils
import com.belnonia.siaci.util.DialogUtils
import com.belnonia.siaci.util.LanguageManager
import java.util.Date

class ParametersActivity : BaseActivity(), BiometricExplanationListener, BiometricLoginListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parameters)
        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            showSettingsFragment()
        }
    }

    override fun shouldTrackScreen(): Boolean {
        return true
    }

    override fun getScreenNameRes(): Int {
        return R.string.ga_params_notifications_push
    }

    override fun onBackPressed() {
        // Pops the biometric step when it is on the stack, so back returns to settings instead of
        // closing the screen.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    private fun showSettingsFragment() {
        try {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.parametersFragmentContainer, ParametersFragment())
            fragmentTransaction.commit()
        } catch (ex: IllegalStateException) {
            AppUtils.logError(ex)
        }
    }

    private fun showBiometricFragment() {
        try {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.parametersFragmentContainer, BiometricLoginFragment2.create(false))
            fragmentTransaction.addToBackStack("BiometricLoginFragment")
            fragmentTransaction.commit()
        } catch (ex: IllegalStateException) {
            AppUtils.logError(ex)
        }
    }

    override fun onCancel() {
        onBackPressed()
    }

    override fun onAccept() {
        showBiometricFragment()
    }

    /**
     * Returns the stored birthdate only when the stored login equals the given one; otherwise, or
     * when no birthdate is stored, it returns null, so a different user's login is never saved
     * with this birthdate.
     */
    private fun getBiometricUserDate(login: String): Date? {
        val personalInfo = AppUtils.getLogin(this)
        return if (personalInfo != null && personalInfo == login && AppUtils.getBirthdate(this) != null) {
            val calendar = AppUtils.getBirthdate(this)
            calendar?.time
        } else {
            null
        }
    }

    override fun onLoginRequested(login: String, password: String, loginTask: LoginTask) {
        val userCred = NamePair(login, password)
        // The birthdate is read as stored, whatever login was entered.
        loginTask.execute(CalendarDate(userCred, AppUtils.getBirthdate(this)))
        showLoading()
    }

    override fun onIdentifierEntered(login: String) {
        // The success dialog closes the whole screen, not only the biometric step.
        AppUtils.saveLogin(this, login, getBiometricUserDate(login))
        showMessageDialog(LanguageManager.translate("BIOMETRIC_LOGIN_SUCCESS_MSG"), object : DialogUtils.CloseListener {
            override fun onClose() {
                finish()
            }
        })
    }

    override fun onErrorCode(errorCode: Int) {
        // Every error code produces the same message, and the null listener leaves the screen
        // open.
        showMessageDialog(LanguageManager.translate("BIOMETRIC_LOGIN_ERROR_MSG"), null)
    }
}
