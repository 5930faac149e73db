/*
 * Holds one process-wide AES key for string encryption. loadKey either restores the key text saved
 * in DataStore2 or generates a new key and saves its text. encrypt and decrypt then use AES/CBC
 * and Base64 text. The key text in keyString is also the IV source, so both methods depend on
 * loadKey having run first; before that, keyString is empty and cachedKey is null.
 */
package crypto

import android.util.Base64
import trip.AppUtils
import app.trip3.Logger
import com.selrator.coreEngine.driving.DEMDrivingEngineManager
import app.storage2.DataStore2
import java.security.SecureRandom
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object CryptoManager {
	/**
	 * Set once by loadKey and never cleared, so later loadKey calls do nothing.
	 */
	private var cachedKey: SecretKey? = null
	private var keyString: String = ""

	private fun keyFromString(secretKeyString: String): SecretKey {
		// The key bytes are the string's default-charset bytes, so a 32-character ASCII string
		// yields a 256-bit AES key.
		val encodedKey = secretKeyString.toByteArray()

		return SecretKeySpec(encodedKey, 0, encodedKey.size, "AES")
	}

	private fun generateKey(): SecretKey? {
		var key: SecretKey? = null

		try {
			val keyGenerator = KeyGenerator.getInstance("AES")
			keyGenerator.init(256, SecureRandom())
			key = keyGenerator.generateKey()
			var encodedKey = key.encoded
			encodedKey = Base64.encode(encodedKey, Base64.NO_WRAP)
			// 32 random bytes become 44 Base64 characters, and only the first 32 are kept, so the
			// key text and the key bytes are both 32 ASCII bytes.
			val finalKey = Arrays.copyOf(encodedKey, 32)

			// Kept so that loadKey can persist it and the ciphers can take the IV from it.
			keyString = finalKey.toString(Charsets.UTF_8)
			key = SecretKeySpec(finalKey, "AES")
		} catch (e: Exception) {
			Logger.logMessage("AES_CH","keyGenerator : Exception :"+e.localizedMessage)
			key = null
		}

		return key
	}

	fun decrypt(strToEncrypt: String?,secretKey: SecretKey?): String {
		var decryptedString = ""
		try {
			// The IV is the first 16 bytes of the key text, zero-padded if the text is shorter,
			// and it must match the IV used by encrypt.
			val iv: ByteArray = keyString.toByteArray().copyOf(16)
			val encryptionCipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
			encryptionCipher.init(Cipher.DECRYPT_MODE, secretKey,IvParameterSpec(iv))
			val decodedValue: ByteArray = Base64.decode(strToEncrypt?.toByteArray(), Base64.NO_WRAP)
			val decryptedVal: ByteArray = encryptionCipher.doFinal(decodedValue)
			val decryptedValueBytes = decryptedVal
			decryptedString =  String(decryptedValueBytes)
		} catch (e: Exception) {
			Logger.logMessage("AES_CH","decrypt : Exception :"+e.localizedMessage)
		}

		return decryptedString

	}

	fun loadKey() {
		if (cachedKey == null) {
			val passwordText: String = DataStore2.getAesKey(DEMDrivingEngineManager.getContext())
			if (AppUtils.isNullOrEmpty(passwordText)) {
				cachedKey = generateKey()
				// If generation failed, keyString keeps its previous value, and that value is what
				// gets stored.
				DataStore2.setAesKey(DEMDrivingEngineManager.getContext(), keyString)

			} else {
				val decodesKeyString: String = passwordText
				keyString = decodesKeyString
				cachedKey = keyFromString(decodesKeyString)
			}
		}
	}

	fun getCachedKey(): SecretKey? {
		return cachedKey
	}

	fun getKeyString(): String {
		return keyString
	}

	// function to encrypt data
	@Throws(Exception::class)
	fun encrypt(strToEncrypt: String?, secretKey: SecretKey?): String {
		// Null or empty input, or a missing key, gives an empty string without touching the
		// cipher.
		if(strToEncrypt.isNullOrEmpty() || secretKey == null){
			return ""
		}
		var encryptedString: String = ""
		try {
			val iv: ByteArray = keyString.toByteArray().copyOf(16)
			val encryptionCipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
			encryptionCipher.init(Cipher.ENCRYPT_MODE, secretKey,IvParameterSpec(iv))

			val stringToBytes: ByteArray = strToEncrypt.toByteArray()
			val bytesEncryptedString: ByteArray = encryptionCipher.doFinal(stringToBytes)

			encryptedString = Base64.encodeToString(bytesEncryptedString, Base64.NO_WRAP)
		} catch (e: Exception) {
			Logger.logMessage("AES_CH","encrypt : Exception :"+e.localizedMessage)
			// The original exception is logged and replaced by a new Exception that carries no
			// message.
			throw Exception()
		}
		return encryptedString
	}
}
