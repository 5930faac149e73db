package crypto

import app.trip3.Logger

/**
 * Wraps FileCipher's string methods so that null input or any exception yields an empty string,
 * with the exception logged instead of thrown. Callers therefore cannot tell a failure from an
 * empty result.
 */
object StringCipher {
	fun encryptString(dataString: String?, dataEncryption: FileCipher): String {
		var encryptedString = ""
		// Null input returns an empty string before FileCipher is called.
		dataString ?: return ""
		try {
			encryptedString = dataEncryption.encryptString(dataString)
		} catch (e: Exception) {
			Logger.logDetailed(
				true,
				"D_ECR_H",
				"encryptString",
				"Exception : " + e.localizedMessage
			)
		}
		return encryptedString
	}

	/**
	 * Decrypt encrypt string using file cipher
	 *
	 * @param dataString     Encrypt string
	 * @param dataEncryption File cipher
	 * @return Decrypted string
	 */
	fun decryptString(dataString: String?, dataEncryption: FileCipher): String {
		var decryptedString = ""
		dataString ?: return ""
		try {
			decryptedString = dataEncryption.decryptString(dataString)
		} catch (exception: Exception) {
			Logger.logDetailed(
				true,
				"D_ECR_H",
				"decryptString",
				"Exception : " + exception.localizedMessage
			)
		}
		return decryptedString
	}
}
