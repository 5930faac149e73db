/*
 * Encrypts and decrypts strings with AES in CBC mode and passes ciphertext around as Base64 text
 * with no line breaks. A random salt and IV are created once and kept in shared preferences under
 * "salt" and "iv". The AES key is derived from a pass phrase and that salt with PBKDF2 and cached
 * in the static secretKey. initKeyMaterial must store the salt and IV before encrypt or decrypt is
 * called, because initCipher and generateKey throw while either preference is unset. If no key is
 * cached yet, the first encrypt or decrypt derives one from SeedStore.SeedCodec.readSeed().
 */
package app.crypto2;

import android.util.Base64;

import app.prefs.PreferencesHelper;
import app.seed.SeedStore;
import com.selrator.garladex.base.GarlaDexApp;
import log.Logger;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds only static state, so every caller shares one cached key and the single IV and salt stored
 * in preferences.
 */
public class StringCipher {

    /**
     * Stays null until generateKey runs; initCipher derives a key on first use, and each
     * initKeyMaterial call replaces it.
     */
    private static SecretKey secretKey;

    public static String decrypt(String strToDecrypt) {
        // Both null and empty input return null. Base64.decode failures are not caught here and
        // reach the caller unchanged.
        if (strToDecrypt == null || strToDecrypt.isEmpty()) {
            return null;
        }

        // A new Cipher is created and initialised on every call, so no Cipher object is reused
        // between calls.
        Cipher cipher = createCipher();
        initCipher(cipher, Cipher.DECRYPT_MODE);

        byte[] decryptedStringBytes;

        try {
            decryptedStringBytes = Base64.decode(strToDecrypt, Base64.NO_WRAP);

            // doFinal also removes the PKCS5 padding, and the input must be a whole number of
            // 16-byte AES blocks, otherwise IllegalBlockSizeException.
            byte[] decryptedBytes = cipher.doFinal(decryptedStringBytes);

            return new String(decryptedBytes, StandardCharsets.UTF_8);

        } catch (IllegalBlockSizeException e) {
            // Crypto failures are logged under the remote-log-tag tag and rethrown as unchecked
            // RuntimeExceptions, so callers declare no checked exceptions.
            Logger.setTag("remote-log-tag");
            Logger.logError(e, "decrypt: Unable to decrypt text - IllegalBlockSizeException");
            throw new RuntimeException("Unable to decrypt text - IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            Logger.setTag("remote-log-tag");
            Logger.logError(e, "decrypt: Unable to decrypt text - BadPaddingException");
            throw new RuntimeException("Unable to decrypt text - BadPaddingException");
        }
    }

    public static String encrypt(String strToEncrypt) {
        // Only null short-circuits. An empty string still encrypts to one padded 16-byte block,
        // which becomes 24 Base64 characters.
        if (strToEncrypt == null) {
            return null;
        }

        byte[] encryptedStringBytes;

        Cipher cipher = createCipher();
        initCipher(cipher, Cipher.ENCRYPT_MODE);

        try {
            encryptedStringBytes = cipher.doFinal(strToEncrypt.getBytes(StandardCharsets.UTF_8));
        } catch (IllegalBlockSizeException e) {
            Logger.setTag("remote-log-tag");
            Logger.logError(e, "encrypt: Unable to encrypt text - IllegalBlockSizeException");
            throw new RuntimeException("Unable to encrypt text - IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            Logger.setTag("remote-log-tag");
            Logger.logError(e, "encrypt: Unable to encrypt text - BadPaddingException");
            throw new RuntimeException("Unable to encrypt text - BadPaddingException");
        }

        // NO_WRAP keeps the text on one line, matching the NO_WRAP decode in decrypt; a 5-byte
        // UTF-8 input pads to 16 bytes and gives 24 characters.
        return Base64.encodeToString(encryptedStringBytes, Base64.NO_WRAP);
    }

    /**
     * Creates and stores a random IV only while the iv preference still equals "defaultValue"
     * (ignoring case), so an existing IV is kept. Its length is the cipher block size, 16 bytes
     * for AES, stored as 24 Base64 characters.
     */
    private static void ensureIv(SecureRandom secureRandom) {
        String iv = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "iv", "defaultValue");

        byte[] ivBytes;
        if (iv.equalsIgnoreCase("defaultValue")) {
            ivBytes = new byte[createCipher().getBlockSize()];
            secureRandom.nextBytes(ivBytes);

            iv = Base64.encodeToString(ivBytes, Base64.NO_WRAP);
            PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "iv", iv);
        }
    }

    /**
     * Same pattern for the salt: 32 random bytes, stored as 44 Base64 characters, and created only
     * when none is stored yet.
     */
    private static void ensureSalt(SecureRandom secureRandom) {
        String salt = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "salt", "defaultValue");

        byte[] saltBytes;
        if (salt.equalsIgnoreCase("defaultValue")) {
            saltBytes = new byte[32];
            secureRandom.nextBytes(saltBytes);

            salt = Base64.encodeToString(saltBytes, Base64.NO_WRAP);
            PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "salt", salt);
        }
    }

    /**
     * Each call asks the provider for a new AES/CBC/PKCS5Padding instance; both lookup failures
     * become RuntimeExceptions.
     */
    private static Cipher createCipher() {
        try {
            return Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {
            Logger.setTag("remote-log-tag");
            Logger.logError(e, "generateCipher: Unable to generate cipher for encryption - NoSuchAlgorithmException");
            throw new RuntimeException("Unable to generate cipher for encryption - NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            Logger.setTag("remote-log-tag");
            Logger.logError(e, "generateCipher: Unable to generate cipher for encryption - NoSuchPaddingException");
            throw new RuntimeException("Unable to generate cipher for encryption - NoSuchPaddingException");
        }
    }

    /**
     * Derives a 256-bit key with PBKDF2-HMAC-SHA1 over 20000 iterations, so the same pass phrase
     * and stored salt always give the same key. It throws while the salt is unset, which is why
     * ensureSalt must run first.
     */
    private static void generateKey(String passPhrase) {
        long startTime = System.currentTimeMillis();

        String saltStr = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "salt", "defaultValue");

        if (saltStr.equalsIgnoreCase("defaultValue")) {
            throw new RuntimeException("Error retrieving salt from Shared Preferences");
        } else {
            byte[] saltBytes = Base64.decode(saltStr, Base64.NO_WRAP);

            // passPhrase must be non-null, since toCharArray is called on it.
            PBEKeySpec keySpec = new PBEKeySpec(passPhrase.toCharArray(), saltBytes, 20000, 256);
            SecretKeyFactory factory;

            try {
                factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            } catch (NoSuchAlgorithmException e) {
                Logger.setTag("remote-log-tag");
                Logger.logError(e, "generateKey: unable to get algorithm for encryption key");
                throw new RuntimeException("Unable to get algorithm for encryption key generation");
            }

            byte[] encodedKey;
            try {
                encodedKey = factory.generateSecret(keySpec).getEncoded();
            } catch (InvalidKeySpecException e) {
                Logger.setTag("remote-log-tag");
                Logger.logError(e, "generateKey: Unable to generate secret for encryption key");
                throw new RuntimeException("Unable to generate secret for encryption key generation");
            }

            // The 32 derived bytes are wrapped as an AES key, giving AES-256.
            secretKey = new SecretKeySpec(encodedKey, "AES");

            Logger.logDebug( "Key generation duration %sms", (System.currentTimeMillis() - startTime));
        }
    }

    /**
     * Reads the stored IV on every call and throws while it is unset. The key is derived here only
     * when none is cached, so the first call also pays the key-derivation cost.
     */
    private static void initCipher(Cipher cipher, int opmode) {
        String ivStr = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "iv", "defaultValue");

        if (ivStr.equalsIgnoreCase("defaultValue")) {
            throw new RuntimeException("Error retrieving IV from Shared Preferences");
        } else {
            byte[] ivBytes = Base64.decode(ivStr, Base64.NO_WRAP);

            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

            if(secretKey == null) {
                generateKey(SeedStore.SeedCodec.readSeed());
            }

            try {
                // Both modes use the same cached key and stored IV, which is what lets decrypt
                // reverse encrypt.
                cipher.init(opmode, secretKey, ivSpec);
            } catch (InvalidKeyException e) {
                Logger.setTag("remote-log-tag");
                Logger.logError(e, "initCipher: Unable to init cipher for encryption - InvalidKeyException");
                throw new RuntimeException("Unable to init cipher for encryption - InvalidKeyException");
            } catch (InvalidAlgorithmParameterException e) {
                Logger.setTag("remote-log-tag");
                Logger.logError(e, "initCipher: Unable to init cipher for encryption - InvalidAlgorithmParameterException");
                throw new RuntimeException("Unable to init cipher for encryption - InvalidAlgorithmParameterException");
            }
        }
    }

    /**
     * Uses a new SecureRandom for the one-time salt and IV. Each call also derives the cached key
     * again from passPhrase and replaces it.
     */
    public static void initKeyMaterial(String passPhrase) {
        SecureRandom secureRandom = new SecureRandom();

        setupKeyMaterial(passPhrase, secureRandom);
    }

    static void setupKeyMaterial(String passPhrase, SecureRandom secureRandom) {
        // Salt and IV are stored before generateKey runs, because generateKey reads the salt back
        // from preferences.
        ensureSalt(secureRandom);
        ensureIv(secureRandom);
        generateKey(passPhrase);
    }
}
