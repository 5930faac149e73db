/*
 * Registers a JCA provider named AndroidKeyStore that supplies an AES key generator and a key
 * store. Both are backed by one static in-memory map from alias to key. As a Robolectric lifecycle
 * plugin, it adds the provider in onSetupApplicationState unless a provider of that name is
 * already registered. Keys that Generator makes under an alias are then found through Store. The
 * map lives as long as the JVM, so keys carry over from one test to the next.
 */
package host;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Stand-in for the phone's "AndroidKeyStore" (a device service that Robolectric, the app's host
 * here, lacks): AES keys generated for an alias and kept in memory, as androidx.security's
 * MasterKeys and Tink use them. Installed before the application is created.
 */
public final class AndroidKeyStoreStandIn extends Provider implements TestEnvironmentLifecyclePlugin {

    /**
     * Shared by Generator, Store and every provider instance. Being a concurrent map, puts and
     * lookups from different threads need no locking.
     */
    private static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    public AndroidKeyStoreStandIn() {
        // Lookups by provider name must find "AndroidKeyStore". Each put maps a service type and
        // algorithm to a class name, which JCA instantiates by reflection, so the nested classes
        // need public no-argument constructors.
        super("AndroidKeyStore", "1.0", "in-memory stand-in for the device keystore");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    @Override
    public void onSetupApplicationState() {
        // The check keeps repeated setups in one JVM from registering a second copy. addProvider
        // appends at the lowest priority, so this provider is used only when it is asked for by
        // name or no earlier provider offers the service.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreStandIn());
        }
    }

    /** Generates the AES key named by the KeyGenParameterSpec's alias and keeps it. */
    public static final class Generator extends KeyGeneratorSpi {
        private String alias;
        /**
         * 256 bits unless an init call sets another size. engineGenerateKey makes size / 8 bytes,
         * so 32 bytes by default.
         */
        private int size = 256;
        private SecureRandom random = new SecureRandom();

        @Override
        protected void engineInit(SecureRandom r) {
            random = r;
        }

        /**
         * The spec is read by reflection, so any spec with getKeystoreAlias and getKeySize methods
         * works. A spec without them fails with IllegalArgumentException. A non-positive size
         * keeps the current one. The SecureRandom passed here is ignored.
         */
        @Override
        protected void engineInit(AlgorithmParameterSpec spec, SecureRandom r) {
            try {
                alias = (String) spec.getClass().getMethod("getKeystoreAlias").invoke(spec);
                int s = (Integer) spec.getClass().getMethod("getKeySize").invoke(spec);
                size = s > 0 ? s : size;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        protected void engineInit(int keySize, SecureRandom r) {
            // Nothing checks the size. For example, 128 gives a 16-byte key.
            size = keySize;
        }

        @Override
        protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[size / 8];
            random.nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // A key made without an alias (after only the int or SecureRandom init) is returned
            // but not stored. The alias persists on this generator, so each later generateKey
            // overwrites the stored key under the same alias.
            if (alias != null) {
                KEYS.put(alias, key);
            }
            return key;
        }
    }

    /** The keystore view of the generated keys. */
    public static final class Store extends KeyStoreSpi {
        /**
         * Only secret-key entries exist here. Certificate queries return null or false, passwords
         * are ignored, and load and store do nothing, since keys live only in the map.
         */
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        /**
         * Gives the time of the call, because no creation time is kept.
         */
        @Override public Date engineGetCreationDate(String alias) { return KEYS.containsKey(alias) ? new Date() : null; }
        /**
         * Casts to SecretKey, so any other kind of Key throws ClassCastException.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, (SecretKey) key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }
}
