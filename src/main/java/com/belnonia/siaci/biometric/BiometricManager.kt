package com.belnonia.siaci.biometric

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt

/**
 * Interface to interact with Biometric authentication, backed by a KeyStore cipher for
 * encrypting and decrypting data. The cipher is handed to the authentication prompt so that
 * the callbacks of authenticate/authenticateWithCiphertext can use it after a successful
 * authentication.
 */
internal interface BiometricManager {

    /**
     * Authenticates the user with an encryption cipher of the keystore key.
     *
     * @param context valid App/Activity context for [androidx.biometric.BiometricManager.from] API.
     * @param activity the FragmentActivity within which to show the authentication prompt UI.
     * @param processSuccess the callback that is invoked when authentication is successful.
     * @param processError the callback that is invoked for non-fatal error.
     * @param onKeyPermanentlyInvalidatedException the callback that is invoked when the cipher
     *                                             cannot be set up, e.g. when the keystore key
     *                                             has been invalidated.
     */
    fun authenticate(
        context: Context,
        activity: AppCompatActivity,
        processSuccess: (BiometricPrompt.AuthenticationResult) -> Unit,
        processError: (String) -> Unit,
        onKeyPermanentlyInvalidatedException: () -> Unit
    )


    /**
     * Called to check for availability of Biometric authentication for use. Callers receive the
     * result in the provided callback implementation [onBiometricResult]
     *
     * @param context valid App/Activity context for [androidx.biometric.BiometricManager.from] API.
     * @param onBiometricResult the callback to be invoked once a result is known.
     */
    fun checkAvailability(context: Context, onBiometricResult: CryptoCallbacks)


    /**
     * Authenticates the user to decrypt the given CiphertextWrapper.
     *
     * @param ciphertextWrapper the cipher text that needs to be decrypted.
     * @param activity the FragmentActivity within which to show the authentication prompt UI.
     * @param processSuccess the callback that is invoked when authentication was successful and
     *                       cipher is retrieved at [BiometricPrompt.AuthenticationResult.getCryptoObject]
     * @param processError the callback that is invoked for non-fatal error.
     * @param onKeyPermanentlyInvalidatedException the callback that is invoked when the cipher
     *                                             cannot be set up, e.g. when the keystore key
     *                                             has been invalidated.
     */
    fun authenticateWithCiphertext(
        ciphertextWrapper: CiphertextWrapper?,
        activity: AppCompatActivity,
        processSuccess: (BiometricPrompt.AuthenticationResult) -> Unit,
        processError: (String) -> Unit,
        onKeyPermanentlyInvalidatedException: () -> Unit
    )
}
