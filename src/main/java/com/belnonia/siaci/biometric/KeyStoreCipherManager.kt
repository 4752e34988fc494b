/*
 * Keeps an AES/GCM key in the Android KeyStore and uses it to protect a string stored in shared
 * preferences. To store, a caller takes a cipher from getEncryptionCipher and passes it to
 * encryptWithCipher. The resulting ciphertext and IV are saved as JSON by persistCiphertext. To
 * read back, encrypt loads that JSON, and its IV feeds getDecryptionCipher before decrypt runs.
 * createKey removes both the KeyStore entry and the whole preferences file. Because the key
 * requires user authentication, doFinal on these ciphers only succeeds after the user has
 * authenticated for that cipher.
 */
package com.belnonia.siaci.biometric

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.google.gson.Gson
import java.nio.charset.Charset
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * With KeyStore use Cipher for encrypt and decrypt ciphertext
 * Cipher define AES encryption algorithm
 */
internal class KeyStoreCipherManager : CryptographyManager {

    /**
     * Charset used to convert plaintext to and from bytes.
     */
    private val charset = Charset.forName("UTF-8")

    /**
     * Delete key.
     */
    private fun deleteKey(keyName: String) {
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE)
        // The Android KeyStore must be loaded before use and takes no stream or password, hence
        // null.
        keyStore.load(null)
        keyStore.deleteEntry(keyName)
    }

    /**
     * Returns the AES key stored under [keyName], generating a 256-bit key
     * in the Android KeyStore if none exists yet.
     */
    private fun getOrCreateKey(keyName: String): SecretKey {
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE)
        keyStore.load(null)

        // An existing key is reused, so ciphertext written earlier stays decryptable until the
        // alias is deleted.
        keyStore.getKey(keyName, null)?.let { return it as SecretKey }

        val paramsBuilder = KeyGenParameterSpec.Builder(keyName,
                                                        KeyProperties.PURPOSE_ENCRYPT or
                                                                KeyProperties.PURPOSE_DECRYPT)

        with(paramsBuilder) {
            setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            // GCM is a stream mode and needs no padding, which must match CIPHER_TRANSFORMATION.
            setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            setKeySize(256)
            // Each use of the key needs user authentication, so the cipher has to be unlocked
            // through a BiometricPrompt CryptoObject before doFinal.
            setUserAuthenticationRequired(true)
        }

        val keyGenParams = paramsBuilder.build()
        val keyGenerator = KeyGenerator
            .getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)

        keyGenerator.init(keyGenParams)
        return keyGenerator.generateKey()
    }

    /**
     * Cipher for encryption.
     */
    override fun getEncryptionCipher(keyName: String): Cipher {
        // No IV is supplied, so the provider generates a fresh random one, later read through
        // cipher.iv.
        return getCipherInstance().apply { init(Cipher.ENCRYPT_MODE, getOrCreateKey(keyName)) }
    }

    override fun getDecryptionCipher(keyName: String, initializationVector: ByteArray): Cipher {
        return getCipherInstance().apply {
            // The 128-bit tag length and the IV must be the ones used when encrypting, so the IV
            // saved in CiphertextWrapper is passed back here.
            init(
                Cipher.DECRYPT_MODE,
                getOrCreateKey(keyName),
                GCMParameterSpec(128, initializationVector)
            )
        }
    }

    override fun encryptWithCipher(plaintext: String, cipher: Cipher): CiphertextWrapper {
        val ciphertext = cipher.doFinal(plaintext.toByteArray(charset))
        // The IV is kept beside the ciphertext because decryption cannot proceed without it.
        return CiphertextWrapper(ciphertext, cipher.iv)
    }

    /**
     * Decrypt ciphertext.
     * @return unencrypted plaintext
     */
    override fun decrypt(ciphertext: ByteArray, cipher: Cipher): String {
        // GCM checks the authentication tag here and throws if the ciphertext, IV or key do not
        // match.
        val plaintext = cipher.doFinal(ciphertext)
        return String(plaintext, charset)
    }

    private fun getCipherInstance(): Cipher {
        return Cipher.getInstance(CIPHER_TRANSFORMATION)
    }

    /**
     * Save encrypted token to shared prefs
     */
    override fun persistCiphertext(ciphertextWrapper: CiphertextWrapper,
                                   context: Context,
                                   filename: String,
                                   mode: Int,
                                   prefKey: String) {
        // Gson writes the byte arrays as JSON arrays of numbers.
        val json = Gson().toJson(ciphertextWrapper)
        context.getSharedPreferences(filename, mode)
            .edit()
            .putString(prefKey, json)
            .apply()
    }

    /**
     * Read the encrypted token back from shared prefs.
     */
    override fun encrypt(context: Context,
                         filename: String,
                         mode: Int,
                         prefKey: String): CiphertextWrapper? {
        val json = context.getSharedPreferences(filename, mode).getString(prefKey, null)
        // When nothing is stored under prefKey, json is null and Gson returns null, which becomes
        // the method's result.
        return Gson().fromJson(json, CiphertextWrapper::class.java)
    }

    /**
     * Delete the key from the KeyStore and clear the shared prefs file.
     */
    override fun createKey(context: Context,
                           filename: String,
                           mode: Int,
                           prefKey: String,
                           keyName: String) {
        deleteKey(keyName)
        // clear removes every entry in the file, not only the stored ciphertext.
        context.getSharedPreferences(filename, mode).edit().clear().apply()
    }


    companion object {
        private const val ANDROID_KEYSTORE = "AndroidKeyStore"
        private const val CIPHER_TRANSFORMATION = "AES/GCM/NoPadding" // AES in GCM mode, no padding
    }
}
