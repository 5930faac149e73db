/*
 * Singleton facade over one shared KeychainHelper that encrypts and decrypts strings and opens
 * cipher streams over files. Each method first screens its arguments, returning an empty string or
 * null for a null argument or an integer type of zero, and only then delegates to the helper.
 */
package app.crypto;

import android.text.TextUtils;

import encryption.KeychainHelper;

import java.io.File;

import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

public final class CryptoUtils {
    /**
     * Built once in the static block below and shared by every call made through instance.
     */
    private static final KeychainHelper cipherHelper;

    public static final CryptoUtils instance;

    private CryptoUtils() {
    }

    public final String encryptString(String str, Integer num) {
        if (TextUtils.isEmpty(str) || num == null) {
            return "";
        }
        if (num.intValue() == 0) {
            return "";
        }
        KeychainHelper keychainHelper = cipherHelper;
        return keychainHelper.encryptByType(str, num);
    }

    public final CipherInputStream decryptStream(File file, Integer num) {
        if (file == null || num == null) {
            return null;
        }
        if (num.intValue() == 0) {
            return null;
        }
        KeychainHelper keychainHelper = cipherHelper;
        return keychainHelper.openDecryptStream(file, num);
    }

    /**
     * All three arguments must be non-null; the Boolean is forwarded to openEncryptStream
     * unchanged.
     */
    public final CipherOutputStream encryptStream(File file, Boolean bool, Integer num) {
        if (file == null || bool == null || num == null) {
            return null;
        }
        if (num.intValue() == 0) {
            return null;
        }
        KeychainHelper keychainHelper = cipherHelper;
        return keychainHelper.openEncryptStream(file, bool, num);
    }

    /**
     * Unlike encryptString, only null is rejected here, so an empty string still reaches
     * transformByType.
     */
    public final String decryptString(String str, Integer num) {
        if (str == null || num == null) {
            return "";
        }
        if (num.intValue() == 0) {
            return "";
        }
        KeychainHelper keychainHelper = cipherHelper;
        return keychainHelper.transformByType(str, num);
    }

    static {
        CryptoUtils cryptoUtils = new CryptoUtils();
        instance = cryptoUtils;
        cipherHelper = new KeychainHelper();
    }
}
