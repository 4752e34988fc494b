/*
 * Provides the app's CryptographyManager, backed by the Android KeyStore.
 */
package com.belnonia.siaci.biometric

object CipherManagerFactory {
    fun create(): CryptographyManager {
        return KeyStoreCipherManager()
    }
}
