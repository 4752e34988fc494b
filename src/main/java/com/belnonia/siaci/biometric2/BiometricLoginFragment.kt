/*
 * Extends the birthday login. After the server accepts the birthday, the user authenticates
 * biometrically, and the string passed as "param" is encrypted with the unlocked cipher and saved.
 * The flow runs from the validate button to a LoginTask built by WebServiceFactory. Its success
 * callback stores loggedUser and starts authentication, then encryptAndStoreServerToken persists
 * the ciphertext, sets the biometric flag and reports the login. If the KeyStore key was
 * invalidated, saved credentials and the flag are cleared and an error dialog appears. The
 * preference file, preference key and key alias strings must match wherever the ciphertext is read
 * back.
 */
package com.belnonia.siaci.biometric2

import android.content.Context
import android.os.Bundle
import androidx.biometric.BiometricPrompt
import com.belnonia.siaci.ViewIdentifiers
import com.belnonia.siaci.biometric.BiometricManager
import com.belnonia.siaci.biometric.BiometricManagerFactory
import com.belnonia.siaci.biometric.CipherManagerFactory
import com.belnonia.siaci.biometric.CryptographyManager
import com.belnonia.siaci.webservice.WebServiceFactory
import com.belnonia.siaci.composant.SIACIButton
import com.belnonia.siaci.model.webservices.LoggedUser
import com.belnonia.siaci.util.AppUtils
import com.belnonia.siaci.util.DialogUtils
import com.belnonia.siaci.util.LanguageManager
import java.util.Calendar

class BiometricLoginFragment : BirthdayLoginFragment() {

    /**
     * A single manager is shared by the token store, credential clearing and encryption in this
     * fragment.
     */
    private val cipherManager: CryptographyManager = CipherManagerFactory.create()
    private var loggedUser: LoggedUser? = null

    /**
     * A new BiometricManager is built on every call.
     */
    private fun createTokenStore(): BiometricManager = BiometricManagerFactory.create(cipherManager)

    private var param: String? = null


    private fun onKeyPermanentlyInvalidatedException() {
        // Clearing first deletes the key and the stored ciphertext, so a later enrolment starts
        // from a new key instead of data the old key can no longer open.
        clearSavedCredentials()
        baseActivity.showMessageDialog(LanguageManager.translate("BIOMETRIC_LOGIN_ERROR_MSG"), KeyInvalidatedNoOpCallback)
    }

    private fun clearSavedCredentials() {
        AppUtils.setBiometricEnabled(requireContext(), false)
        // createKey deletes the key alias and empties the biometric_prefs file.
        cipherManager.createKey(requireContext(),
                                "biometric_prefs",
                                Context.MODE_PRIVATE,
                                "ciphertext_wrapper_1",
                                "biometric_sample_encryption_key")
    }

    override fun setupValidateButton() {
        requireView().findViewById<SIACIButton>(ViewIdentifiers.btnValiderDateNaissance).setOnClickListener {
            val calendar = Calendar.getInstance()
            // The birthday picked in the parent fragment is turned into a Calendar for
            // runBirthdayLogin.
            calendar.time = selectedBirthday

            // loggedUser is set before authentication starts, so encryptAndStoreServerToken can
            // report it once the prompt succeeds.
            val loginTask = WebServiceFactory.createClient(baseActivity,
                                         processSuccess = { user ->
                                             loggedUser = user

                                             createTokenStore().authenticate(context = requireContext(),
                                                                             activity = authenticationActivity,
                                                                             processSuccess = ::encryptAndStoreServerToken,
                                                                             processError = ::onAuthenticationError,
                                                                             onKeyPermanentlyInvalidatedException = ::onKeyPermanentlyInvalidatedException)
                                         },
                                         processFail = {
                                             // error login.
                                             authenticationActivity.showLoginError()
                                         })
            authenticationActivity.runBirthdayLogin(calendar, loginTask)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Without arguments or a "param" entry, param stays null and nothing is encrypted
            // later.
            param = it.getString("param")
        }
    }

    private fun encryptAndStoreServerToken(authResult: BiometricPrompt.AuthenticationResult) {
        // If the result carries no CryptoObject or cipher, the whole block is skipped, including
        // onLoginSucceeded.
        authResult.cryptoObject?.cipher?.apply {
            param?.let {
                cipherManager.persistCiphertext(cipherManager.encryptWithCipher(it, this),
                                                requireContext(),
                                                "biometric_prefs",
                                                Context.MODE_PRIVATE,
                                                "ciphertext_wrapper_1")
                // The biometric flag is turned on only after the ciphertext has been handed to
                // persistCiphertext.
                AppUtils.setBiometricEnabled(requireContext(), true)
            }
            // The login is reported even when param is null, as long as a cipher was present.
            loggedUser?.let { authenticationActivity.onLoginSucceeded(it) }
        }
    }

    private fun onAuthenticationError(errorMsg: String) {
        // Closing the dialog does nothing, so the user stays on this screen.
        baseActivity.showMessageDialog(errorMsg, ErrorNoOpCallback)
    }

    companion object {

        /**
         * Dialog close listener that does nothing.
         */
        private object ErrorNoOpCallback : DialogUtils.CloseListener {
            override fun onClose() {}
        }

        /**
         * Dialog close listener that does nothing.
         */
        private object KeyInvalidatedNoOpCallback : DialogUtils.CloseListener {
            override fun onClose() {}
        }

        /**
         * @param param jeton serveur chiffré après authentification.
         * @return instance de BiometricLoginFragment
         */
        @JvmStatic
        fun newInstance(param: String): BiometricLoginFragment {
            // param travels in the arguments Bundle so it survives fragment recreation and is read
            // back in onCreate.
            return BiometricLoginFragment().apply {
                arguments = Bundle().apply {
                    putString("param", param)
                }
            }
        }
    }
}
