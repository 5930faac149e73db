/*
 * Supplies one Key per process, loaded lazily. It uses the key from KeyStoreHelper.loadKey when
 * that is non-null, otherwise StaticKeyProvider.a(), and caches the result in a static field for
 * later calls.
 */
package encryption2;

import com.instabug.library.encryption.StaticKeyProvider;

import java.security.Key;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import kotlin.jvm.JvmStatic;

public final class KeyHolder {
    private static Key cachedKey;
    public static final KeyHolder INSTANCE = new KeyHolder();

    private KeyHolder() {
    }

    @JvmStatic
    public static final Key getKey() throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // If loadKey throws, nothing is cached, so the next call tries again.
        Key key = cachedKey;
        if (key == null) {
            Key staticKey = KeyStoreHelper.loadKey();
            if (staticKey == null) {
                staticKey = StaticKeyProvider.a();
            }
            key = staticKey;
            cachedKey = key;
        }
        return key;
    }
}
