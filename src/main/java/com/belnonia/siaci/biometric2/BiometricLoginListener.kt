/*
 * Callbacks that the host activity implements so the biometric login fragment can hand off login
 * requests, identifiers and server error codes.
 */
package com.belnonia.siaci.biometric2

import com.belnonia.siaci.network.LoginTask

interface BiometricLoginListener {
    fun onLoginRequested(user: String, pass: String, callback: LoginTask)

    fun onIdentifierEntered(identifier: String)

    fun onErrorCode(errorCode: Int)
}
