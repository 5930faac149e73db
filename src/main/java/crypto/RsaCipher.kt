/*
 * Parses a Base64 X.509 public key into an RSA PublicKey and encrypts strings with it using OAEP,
 * returning Base64 text.
 */
package crypto

import android.util.Base64
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object RsaCipher {
	fun encryptWithPublicKey(strToEncrypt:String?,publicKey:PublicKey?): String {
		if(strToEncrypt.isNullOrEmpty() || publicKey == null){
			return ""
		}else{
			var encryptedString: String = ""
			// With OAEP and a 16-byte MD5 hash, a 2048-bit key accepts at most 256 - 2*16 - 2 =
			// 222 input bytes. Larger input makes doFinal throw, and no exception is caught here.
			val publicKeyCipher: Cipher = Cipher.getInstance("RSA/ECB/OAEPWithMD5AndMGF1Padding");
			publicKeyCipher.init(Cipher.ENCRYPT_MODE, publicKey);

			val bytesEncryptedString: ByteArray = publicKeyCipher.doFinal(strToEncrypt.toByteArray())
			val base64EncryptedValue: String = Base64.encodeToString(bytesEncryptedString,Base64.NO_WRAP);
			encryptedString = base64EncryptedValue
			return encryptedString
		}

	}

	fun parsePublicKey(publicKey:String?): PublicKey? {
		if (!publicKey.isNullOrEmpty()) {
			try {
				val byteKey: ByteArray =
					Base64.decode(publicKey, Base64.NO_WRAP)
				val X509publicKey =
					X509EncodedKeySpec(byteKey)
				val kf: KeyFactory? = KeyFactory.getInstance("RSA")
				// Only algorithm and key-spec errors are caught and turned into null; other
				// exceptions propagate.
				return kf?.generatePublic(X509publicKey)
			} catch (e: NoSuchAlgorithmException) {
				e.printStackTrace()
			} catch (e: InvalidKeySpecException) {
				e.printStackTrace()
			}
		}
		return null
	}
}
