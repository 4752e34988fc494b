/*
 * Stand-in for the Android key store of a device (the "AndroidKeyStore" security provider), for runs and tests on
 * this machine, where Robolectric has none: a java.security Provider of that name whose KeyStore keeps secret keys
 * in memory, whose AES KeyGenerator takes a KeyGenParameterSpec, and whose AES/GCM/NoPadding Cipher really encrypts
 * and decrypts with those keys (through the JDK's own AES/GCM). As on a device, the keys do not give out their bytes,
 * so only this provider's cipher takes them, and enrolling a new fingerprint permanently invalidates the keys made
 * with setUserAuthenticationRequired(true): their cipher then throws KeyPermanentlyInvalidatedException at init.
 * Registered by the tests and the start (BiometricPromptStandIn.install), never by the app.
 */
package standin;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStoreStandIn extends Provider {

    public static final String NAME = "AndroidKeyStore";

    /** The device's keys by alias. */
    static final Map<String, DeviceKey> keys = new LinkedHashMap<>();

    private AndroidKeyStoreStandIn() {
        super(NAME, "1.0", "in-memory stand-in for the Android key store");
        service("KeyStore", NAME, Store.class, Store::new);
        service("KeyGenerator", "AES", Generator.class, Generator::new);
        service("Cipher", "AES/GCM/NoPadding", Gcm.class, Gcm::new);
    }

    private void service(String type, String algorithm, Class<?> engineClass, Supplier<Object> engine) {
        putService(new Service(this, type, algorithm, engineClass.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return engine.get();
            }
        });
    }

    /**
     * Registers an empty key store (a fresh device), replacing any earlier one. It comes first, as on a device, so
     * that its cipher is the first to try a key (a Cipher reports the first provider's refusal).
     */
    public static void install() {
        keys.clear();
        Security.removeProvider(NAME);
        Security.insertProviderAt(new AndroidKeyStoreStandIn(), 1);
    }

    /** A new fingerprint is enrolled on the device: keys that need the user's authentication become invalid. */
    public static void enrolNewFingerprint() {
        // Every key made with setUserAuthenticationRequired(true) is invalidated here, whatever
        // else its KeyGenParameterSpec says; on a device a key built with
        // setInvalidatedByBiometricEnrollment(false) outlives the new enrolment.
        for (DeviceKey key : keys.values()) key.invalidated |= key.userAuthentication;
    }

    public static boolean contains(String alias) {
        return keys.containsKey(alias);
    }

    /** A key kept in the store: usable only through this provider's cipher. */
    static final class DeviceKey implements SecretKey {
        final SecretKeySpec material;
        final boolean userAuthentication;
        boolean invalidated;

        DeviceKey(byte[] bytes, boolean userAuthentication) {
            this.material = new SecretKeySpec(bytes, "AES");
            this.userAuthentication = userAuthentication;
        }

        @Override
        public String getAlgorithm() {
            return "AES";
        }

        @Override
        public String getFormat() {
            return null;
        }

        @Override
        public byte[] getEncoded() {
            return null;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return keys.get(alias);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            keys.remove(alias);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return keys.containsKey(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(keys.keySet());
        }

        @Override
        public int engineSize() {
            return keys.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return keys.containsKey(alias);
        }

        /**
         * Stream and password are ignored here, while the device's key store rejects a non-null
         * stream or a non-null password with IllegalArgumentException.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // Always null here; the device's key store gives the date the entry was made.
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // The device's key store also imports keys (a SecretKeyEntry with KeyProtection given
            // to setEntry); here every import is refused and only the generator makes keys.
            throw new UnsupportedOperationException("keys are made by the key store's KeyGenerator");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("keys are made by the key store's KeyGenerator");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("no certificates");
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the key store is not a file");
        }
    }

    public static final class Generator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;
        private SecureRandom random = new SecureRandom();

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // A spec of another type fails here with ClassCastException, where the device's key
            // generator throws InvalidAlgorithmParameterException.
            spec = (KeyGenParameterSpec) params;
            if (random != null) this.random = random;
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is required");
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is required");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // With no size in the spec this makes 256-bit keys; the device's AES key generator
            // then makes 128-bit ones.
            byte[] bytes = new byte[(spec.getKeySize() > 0 ? spec.getKeySize() : 256) / 8];
            random.nextBytes(bytes);
            // Only the alias, size and authentication flag of the spec are kept: purposes, block
            // modes, paddings and setRandomizedEncryptionRequired are not enforced, so unlike on a
            // device the key also encrypts with an IV the caller chose.
            DeviceKey key = new DeviceKey(bytes, spec.isUserAuthenticationRequired());
            keys.put(spec.getKeystoreAlias(), key);
            return key;
        }
    }

    /** AES/GCM with a key of the store, done by the JDK's cipher on the key's bytes. */
    public static final class Gcm extends CipherSpi {
        private Cipher cipher;

        private void init(int mode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws GeneralSecurityException {
            if (!(key instanceof DeviceKey)) throw new InvalidKeyException("not a key of the Android key store");
            // Invalidation is the only check: a key that needs the user's authentication works
            // here whether or not the fingerprint prompt succeeded, while a device refuses to use
            // it until the user has authenticated.
            if (((DeviceKey) key).invalidated) throw new KeyPermanentlyInvalidatedException();
            cipher = Cipher.getInstance("AES/GCM/NoPadding", "SunJCE");
            if (params == null) cipher.init(mode, ((DeviceKey) key).material, random);
            else cipher.init(mode, ((DeviceKey) key).material, params, random);
        }

        @Override
        protected void engineInit(int mode, Key key, SecureRandom random) throws InvalidKeyException {
            try {
                init(mode, key, null, random);
            } catch (InvalidKeyException e) {
                throw e;
            } catch (GeneralSecurityException e) {
                throw new InvalidKeyException(e);
            }
        }

        @Override
        protected void engineInit(int mode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            try {
                init(mode, key, params, random);
            } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
                throw e;
            } catch (GeneralSecurityException e) {
                throw new InvalidKeyException(e);
            }
        }

        @Override
        protected void engineInit(int mode, Key key, AlgorithmParameters params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            try {
                engineInit(mode, key, params == null ? null : params.getParameterSpec(GCMParameterSpec.class), random);
            } catch (InvalidParameterSpecException e) {
                throw new InvalidAlgorithmParameterException(e);
            }
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int offset, int length) {
            return cipher.update(input, offset, length);
        }

        @Override
        protected int engineUpdate(byte[] input, int offset, int length, byte[] output, int outputOffset) throws ShortBufferException {
            return cipher.update(input, offset, length, output, outputOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int offset, int length) throws IllegalBlockSizeException, BadPaddingException {
            return cipher.doFinal(input, offset, length);
        }

        @Override
        protected int engineDoFinal(byte[] input, int offset, int length, byte[] output, int outputOffset)
                throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
            return cipher.doFinal(input, offset, length, output, outputOffset);
        }

        @Override
        protected byte[] engineGetIV() {
            return cipher == null ? null : cipher.getIV();
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            return cipher == null ? null : cipher.getParameters();
        }

        @Override
        protected int engineGetOutputSize(int inputLength) {
            return cipher.getOutputSize(inputLength);
        }

        @Override
        protected int engineGetBlockSize() {
            return 16;
        }

        @Override
        protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
            if (!"GCM".equalsIgnoreCase(mode)) throw new NoSuchAlgorithmException(mode);
        }

        @Override
        protected void engineSetPadding(String padding) throws NoSuchPaddingException {
            if (!"NoPadding".equalsIgnoreCase(padding)) throw new NoSuchPaddingException(padding);
        }
    }
}
