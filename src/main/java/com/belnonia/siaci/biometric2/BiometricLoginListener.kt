package com.belnonia.siaci.biometric2

import com.belnonia.siaci.callback.WebServiceCallback

/**
 * The activity hosting BiometricLoginFragment2 implements this. The fragment checks for it in
 * onAttach.
 */
interface BiometricLoginListener {
    fun onLoginRequested(user: String, pass: String, callback: WebServiceCallback)

    fun onIdentifierEntered(identifier: String)

    fun onErrorCode(errorCode: Int)
}
