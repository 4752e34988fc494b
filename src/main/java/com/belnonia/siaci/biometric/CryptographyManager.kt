package com.belnonia.siaci.biometric

import android.content.Context
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException

/**
 * Handles encryption and decryption.
 */
interface CryptographyManager {

    /**
     * Returns a Cipher for encryption with the key [keyName].
     */
    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        UnrecoverableKeyException::class,
        CertificateException::class,
        NoSuchPaddingException::class
    )
    /**
     * May throw any of the listed checked exceptions when the key cannot be loaded, created or
     * used; Kotlin callers must catch them themselves.
     */
    fun getEncryptionCipher(keyName: String): Cipher

    /**
     * Returns a Cipher for decryption with the key [keyName] and the initialization vector [iv].
     */
    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        UnrecoverableKeyException::class,
        CertificateException::class,
        NoSuchPaddingException::class
    )
    /**
     * iv must be the one returned in the CiphertextWrapper from encryption with the same keyName.
     */
    fun getDecryptionCipher(keyName: String, iv: ByteArray): Cipher

    /**
     * Encrypts [plaintext] given an initialized [cipher] instance.
     */
    fun encryptWithCipher(plaintext: String, cipher: Cipher): CiphertextWrapper

    /**
     * Encrypts the content named [fileName] using the key [keyName].
     *
     * @param context the context of app.
     */
    fun encrypt(context: Context, fileName: String, mode: Int, keyName: String): CiphertextWrapper?

    /**
     * Given a [cipher] that has been initialized. Decrypt the [ciphertext] using it.
     *
     * @param ciphertext The data to be  decrypted.
     * @param cipher The cipher to use.
     */
    fun decrypt(ciphertext: ByteArray, cipher: Cipher): String

    /**
     * Saves [ciphertextWrapper] under [fileName].
     *
     * @param context the context of the application.
     */
    fun persistCiphertext(ciphertextWrapper: CiphertextWrapper, context: Context, fileName: String, mode: Int, keyName: String)

    /**
     * Creates the key with the given purposes, block mode and padding.
     *
     * @param keyName the key alias.
     */
    fun createKey(context: Context, keyName: String, purposes: Int, blockMode: String, padding: String)
}
