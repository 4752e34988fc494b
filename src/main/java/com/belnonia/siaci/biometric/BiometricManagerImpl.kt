/*
 * Connects keystore ciphers from CryptographyManager to a biometric prompt. authenticate asks for
 * an encryption cipher, and authenticateWithCiphertext asks for a decryption cipher built from the
 * wrapper's IV. Each cipher is wrapped in a CryptoObject, so the success callback receives the
 * cipher that the user's authentication unlocked. Any exception while building the cipher or the
 * prompt is reported through onKeyPermanentlyInvalidatedException. checkAvailability turns the
 * platform's strong-biometric status codes into prepare, reset or release on the given
 * CryptoCallbacks.
 */
package com.belnonia.siaci.biometric

import android.content.Context
import android.security.keystore.KeyPermanentlyInvalidatedException
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager as AndroidBiometricManager
import androidx.biometric.BiometricPrompt
import com.belnonia.siaci.util.AppUtils
import com.belnonia.siaci.util.CrashReporter
import java.security.InvalidAlgorithmParameterException

/**
 * The implementation of biometric authentication.
 *
 * @param cryptographyManager responsible for encrypting/decrypting data.
 */
internal class BiometricManagerImpl(private val cryptographyManager: CryptographyManager) : BiometricManager {

    override fun authenticate(
        context: Context,
        activity: AppCompatActivity,
        processSuccess: (BiometricPrompt.AuthenticationResult) -> Unit,
        processError: (String) -> Unit,
        onKeyPermanentlyInvalidatedException: () -> Unit
    ) {
        // This uses the no-argument canAuthenticate rather than the BIOMETRIC_STRONG check in
        // checkAvailability; when it does not return success, none of the callbacks is invoked.
        if (AndroidBiometricManager.from(context).canAuthenticate() == AndroidBiometricManager.BIOMETRIC_SUCCESS) {
            try {
                // The same key alias is used in authenticateWithCiphertext, and data encrypted
                // here can only be decrypted there while both use it.
                val cipher = cryptographyManager.getEncryptionCipher("biometric_sample_encryption_key")
                BiometricPromptHelper.BiometricPromptBuilder.create(activity, processSuccess, processError)
                    .authenticate(BiometricPromptHelper.BiometricPromptBuilder.promptInfo(), BiometricPrompt.CryptoObject(cipher))
            } catch (e: KeyPermanentlyInvalidatedException) {
                onKeyPermanentlyInvalidatedException()
            } catch (e: InvalidAlgorithmParameterException) {
                onKeyPermanentlyInvalidatedException()
            } catch (e: Exception) {
                // The catch-all both signals the caller and logs the exception, unlike the two
                // specific cases above, which only signal.
                onKeyPermanentlyInvalidatedException()
                CrashReporter.logError("Biometric Unknown error", e, "BiometricManagerImpl")
            }

        }
    }

    override fun authenticateWithCiphertext(
        ciphertextWrapper: CiphertextWrapper?,
        activity: AppCompatActivity,
        processSuccess: (BiometricPrompt.AuthenticationResult) -> Unit,
        processError: (String) -> Unit,
        onKeyPermanentlyInvalidatedException: () -> Unit
    ) {
        // With a null wrapper nothing happens at all, and no callback fires.
        ciphertextWrapper?.let { textWrapper ->
            try {
                // The IV stored alongside the ciphertext at encryption time initialises the
                // decryption cipher.
                val cipher = cryptographyManager.getDecryptionCipher("biometric_sample_encryption_key", textWrapper.initializationVector)
                BiometricPromptHelper.BiometricPromptBuilder.create(activity, processSuccess, processError)
                    .authenticate(BiometricPromptHelper.BiometricPromptBuilder.promptInfo(), BiometricPrompt.CryptoObject(cipher))
            } catch (e: KeyPermanentlyInvalidatedException) {
                onKeyPermanentlyInvalidatedException()
            } catch (e: InvalidAlgorithmParameterException) {
                onKeyPermanentlyInvalidatedException()
            } catch (e: Exception) {
                onKeyPermanentlyInvalidatedException()
                CrashReporter.logError("Biometric Unknown error", e, "BiometricManagerImpl")
            }

        }
    }

    override fun checkAvailability(context: Context, onBiometricResult: CryptoCallbacks) {
        // Status values not listed below match no branch, so no callback is made for them.
        when (AndroidBiometricManager.from(context).canAuthenticate(AndroidBiometricManager.Authenticators.BIOMETRIC_STRONG)) {
            AndroidBiometricManager.BIOMETRIC_SUCCESS -> {
                onBiometricResult.prepare()
                AppUtils.logInfo("App can authenticate using biometrics.")
            }
            AndroidBiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                onBiometricResult.reset()
                AppUtils.logInfo("No biometric features available on this device.")
            }
            AndroidBiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                onBiometricResult.reset()
                AppUtils.logInfo("Biometric features are currently unavailable.")
            }
            AndroidBiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                // Only the no-enrollment case calls release; the other failure cases call reset.
                onBiometricResult.release()
                AppUtils.logInfo("The user hasn't associated any biometric credentials with their account.")
            }

            AndroidBiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED -> {
                onBiometricResult.reset()
                AppUtils.logInfo("The user can't authenticate because a security vulnerability has been discovered with one or more hardware sensors.")

            }
            AndroidBiometricManager.BIOMETRIC_ERROR_UNSUPPORTED -> {
                onBiometricResult.reset()
                AppUtils.logInfo("The user can't authenticate because the specified options are incompatible with the current Android version.")

            }
            AndroidBiometricManager.BIOMETRIC_STATUS_UNKNOWN -> {
                onBiometricResult.reset()
                AppUtils.logInfo("Unable to determine whether the user can authenticate..")

            }
        }
    }
}
