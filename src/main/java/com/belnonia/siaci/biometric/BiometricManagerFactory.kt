package com.belnonia.siaci.biometric

object BiometricManagerFactory {
    /**
     * Returns an instance of BiometricManager.
     * @param cryptographyManager the CryptographyManager to use.
     */
    internal fun create(cryptographyManager: CryptographyManager): BiometricManager {
        // Callers only see the BiometricManager interface, so the implementation can be swapped here.
        return BiometricManagerImpl(cryptographyManager)
    }
}
