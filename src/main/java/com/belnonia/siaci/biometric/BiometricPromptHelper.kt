/*
 * Supplies the two pieces a caller needs to show the system biometric prompt. The first is a
 * BiometricPrompt tied to an activity, whose callback forwards to two lambdas. The second is the
 * PromptInfo that describes the dialog. The caller creates the prompt with create and then
 * authenticates it with promptInfo().
 */
package com.belnonia.siaci.biometric

import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager.Authenticators
import androidx.biometric.BiometricPrompt
import com.belnonia.siaci.util.LanguageManager

/**
 * Builds the system biometric prompt used to unlock the stored credentials.
 */
internal object BiometricPromptHelper {

    object BiometricPromptBuilder {

        /**
         * A prompt bound to the activity: a success hands over the result (with its cipher), an
         * error (including cancel) its message. Failed attempts keep the prompt open and are not
         * reported.
         */
        fun create(
            activity: AppCompatActivity,
            processSuccess: (BiometricPrompt.AuthenticationResult) -> Unit,
            processError: (String) -> Unit
        ): BiometricPrompt {
            val callback = object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    processSuccess(result)
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    processError(errString.toString())
                }
            }
            return BiometricPrompt(activity, callback)
        }

        /**
         * Strong biometrics only, as the prompt unlocks a keystore cipher.
         */
        fun promptInfo(): BiometricPrompt.PromptInfo {
            // The negative button text is required because device credentials are not among the
            // allowed authenticators, and disabling confirmation skips an extra tap after a
            // passive biometric is recognised.
            return BiometricPrompt.PromptInfo.Builder()
                .setTitle(LanguageManager.translate("BIOMETRIC_PARAMETERS"))
                .setNegativeButtonText(LanguageManager.translate("CANCEL"))
                .setConfirmationRequired(false)
                .setAllowedAuthenticators(Authenticators.BIOMETRIC_STRONG)
                .build()
        }
    }
}
