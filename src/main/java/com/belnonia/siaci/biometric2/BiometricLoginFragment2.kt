/*
 * Shows a login form for biometric login and hands its submission to the host activity through
 * BiometricLoginListener, which onAttach requires the host to implement. When the server call
 * succeeds, the progress dialog is removed and keystoreManager starts a biometric prompt. The
 * prompt returns an unlocked cipher, which encrypts the typed password. The ciphertext is then
 * persisted and biometric login is flagged as enabled. A "showGetIdentifiers" argument, put in
 * place by create() and read back in onCreate, decides whether the retrieve-identifiers container
 * is shown.
 */
package com.belnonia.siaci.biometric2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.biometric.BiometricPrompt
import com.belnonia.siaci.R
import com.belnonia.siaci.ViewIdentifiers
import com.belnonia.siaci.activities.RetrieveCredentialsActivity
import com.belnonia.siaci.composant.SIACIButton
import com.belnonia.siaci.util.AppUtils
import com.belnonia.siaci.util.DialogUtils
import com.belnonia.siaci.util.LanguageManager
import com.belnonia.siaci.webservice.WebServiceFactory

open class BiometricLoginFragment2 : LoginFormFragment() {

    /**
     * Defaults to true only when the fragment has no arguments at all. If an arguments bundle
     * exists but lacks the key, getBoolean yields false.
     */
    private var showGetIdentifiers: Boolean = true
    /**
     * Assigned in onAttach, which runs before onCreate and before any view or submission callback
     * uses it.
     */
    private lateinit var biometricLoginListener: BiometricLoginListener

    /**
     * Runs when the key is reported permanently invalidated. It resets the biometric key first and
     * then shows a translated error whose close listener does nothing.
     */
    private fun onKeyPermanentlyInvalidatedException() {
        resetBiometricKey()
        loginActivity.showMessageDialog(
            LanguageManager.translate("BIOMETRIC_LOGIN_ERROR_MSG"),
            DialogUtils.CloseListener {})
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { showGetIdentifiers = it.getBoolean("showGetIdentifiers") }
    }

    private fun onAuthenticationError(errorMessage: String) {
        // Handle biometric authentication errors
        loginActivity.showMessageDialog(errorMessage, DialogUtils.CloseListener {})
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_biometric_login, container, false)
    }

    /**
     * Both branches look up the same container, so only its visibility depends on the flag.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) =
        super.onViewCreated(view, savedInstanceState).also {

            if (showGetIdentifiers) {
                requireView().findViewById<LinearLayout>(ViewIdentifiers.connection_identifiers_container).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(ViewIdentifiers.connection_identifiers_container).visibility =
                    View.GONE
            }
            requireView().findViewById<SIACIButton>(ViewIdentifiers.btnObtenirIdentifiants)
                .setOnClickListener {
                    startActivity(
                        Intent(
                            activity,
                            RetrieveCredentialsActivity::class.java
                        )
                    )
                }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // If the host does not implement the listener, the failed cast is logged and rethrown
            // with a message naming the context, so attaching fails at once.
            biometricLoginListener = activity as BiometricLoginListener
        } catch (e: ClassCastException) {
            AppUtils.logError(e)
            throw ClassCastException("$context must implement BiometricLoginListener")
        }
    }

    override fun submitCredentials(user: String, pass: String) {
        // The success callback first removes the login progress dialog and then prompts. The
        // password is encrypted only after the prompt returns an unlocked cipher.
        val task = WebServiceFactory.createClient(
            loginActivity,
            { _ ->
                loginActivity.removeDialog()
                // Three callbacks are passed: an unlocked-cipher result goes to
                // encryptAndStoreServerToken, a prompt error shows a dialog, and an invalidated
                // key resets the key.
                keystoreManager.authenticate(requireContext(),
                    loginActivity,
                    ::encryptAndStoreServerToken,
                    ::onAuthenticationError,
                    ::onKeyPermanentlyInvalidatedException)
            },
            { errorCode ->
                biometricLoginListener.onErrorCode(errorCode)
            }
        )
        // Use the interface method for login request
        biometricLoginListener.onLoginRequested(user, pass, task)
    }

    /**
     * Re-reads both input fields when the prompt returns, not the user and pass given to
     * submitCredentials. If the cipher is null or the password is empty, nothing is stored and the
     * enabled flag stays unchanged.
     */
    private fun encryptAndStoreServerToken(authResult: BiometricPrompt.AuthenticationResult) {
        val cipher = authResult.cryptoObject?.cipher
        cipher?.let { unlockedCipher ->
            val identifier = identifierInput.text.toString()
            val password = passwordInput.text.toString()
            if (password.isNotEmpty()) {
                val ciphertextWrapper = cryptoHelper.encryptWithCipher(password, unlockedCipher)
                // The preference file and key names are fixed, so each successful enrolment
                // overwrites the previous ciphertext wrapper.
                cryptoHelper.persistCiphertext(ciphertextWrapper, requireContext(), "biometric_prefs",
                    Context.MODE_PRIVATE, "ciphertext_wrapper_1"
                )
                // Set only after the ciphertext has been persisted.
                AppUtils.setBiometricEnabled(requireContext(), true)
                // A blank identifier still leaves the password stored, but the listener is not
                // told.
                if (identifier.isNotBlank()) {
                    biometricLoginListener.onIdentifierEntered(identifier)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(showGetIdentifiers: Boolean): BiometricLoginFragment2 {
            // The flag travels in the arguments bundle, so it is available again to onCreate when
            // the fragment is recreated.
            val fragment = BiometricLoginFragment2()
            val args = Bundle()
            args.putBoolean("showGetIdentifiers", showGetIdentifiers)
            fragment.arguments = args
            return fragment
        }
    }


}
