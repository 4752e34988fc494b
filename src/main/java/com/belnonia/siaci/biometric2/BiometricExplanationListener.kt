/*
 * Callbacks an activity implements to receive the explanation screen's cancel or accept choice.
 */
package com.belnonia.siaci.biometric2

interface BiometricExplanationListener {
    fun onCancel()
    fun onAccept()
}
