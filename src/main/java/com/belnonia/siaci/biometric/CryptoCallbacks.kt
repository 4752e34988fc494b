/*
 * Declares three hooks, prepare, reset and release, with no implementation here.
 */
package com.belnonia.siaci.biometric

interface CryptoCallbacks {
    fun prepare()
    fun reset()
    fun release()
}
