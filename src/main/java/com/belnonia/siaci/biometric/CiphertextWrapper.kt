/*
 * Pairs encrypted bytes with the IV needed to decrypt them.
 */
package com.belnonia.siaci.biometric

data class CiphertextWrapper(
        val ciphertext: ByteArray,
        val initializationVector: ByteArray)
