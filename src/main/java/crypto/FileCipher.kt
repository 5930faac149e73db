/*
 * Encrypts files and strings with AES/CBC under a key derived by PBKDF2 from the Android ID, which
 * is cached once in the companion object for all instances. There are two file formats.
 * createEncryptStream and getDecryptInputStream use a fixed IV taken from the device ID and write
 * no header. createAppendStream and getDecryptFileStream keep a random 16-byte IV as the file's
 * first block. Append mode extends existing ciphertext by decrypting only the last block and
 * re-encrypting it in a continued CBC chain.
 */
package crypto

import android.util.Base64
import trip.AppUtils
import app.trip3.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.charset.Charset
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

class FileCipher {
	private fun getDeviceId(): String {
		if (deviceId == null) {
			deviceId = AppUtils.getAndroidId()
		}
		return deviceId!!
	}

	private fun deriveKey(sizeInBytes: Int): SecretKey {
		val password = getDeviceId().toCharArray()
		val salt = getKeyBytes()
		// The device ID is both password and salt. With 1000 iterations and sizeInBytes * 8 bits,
		// deriveKey(32) gives a 256-bit key.
		val pbe = PBEKeySpec(password, salt, 1000, sizeInBytes * 8)
		val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")

		return SecretKeySpec(factory.generateSecret(pbe).encoded, "AES")
	}

	private fun createEncryptCipher(iv: ByteArray): Cipher {
		val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
		cipher.init(Cipher.ENCRYPT_MODE, deriveKey(32), IvParameterSpec(iv))
		return cipher
	}

	private fun createDecryptCipher(iv: ByteArray): Cipher {
		val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
		cipher.init(Cipher.DECRYPT_MODE, deriveKey(32), IvParameterSpec(iv))
		return cipher
	}

	private fun getIv(): ByteArray {
		val deviceId = getDeviceId()
		// The device ID bytes are truncated or zero-padded to exactly 16 bytes.
		return deviceId.toByteArray().copyOf(16)
	}

	/**
	 * Create encrypt cipher stream
	 *
	 * @param outputFileName File to encrypt
	 * @return Cipher stream
	 */
	@Synchronized
	private fun createEncryptStream(outputFileName: File): CipherOutputStream {
		Logger.logTaggedMessage("D_ECR", "getEncryptFileOutStream", "File name is :$outputFileName")
		return CipherOutputStream(
			FileOutputStream(outputFileName),
			createEncryptCipher(getIv())
		)
	}

	@Synchronized
	private fun createAppendStream(outputFileName: File): CipherOutputStream {
		val outputFile = RandomAccessFile(outputFileName, "rw")
		val newIv = generateIv()
		val remInsertData: ByteArray?

		//in case that file size is not valid
		if (outputFile.length() % 16 != 0L) throw IllegalArgumentException("Invalid file length (not a multiple of block size)")
		if (outputFile.length() == 16L) throw IllegalArgumentException("Invalid file length (need 2 blocks for iv and data)")

		// An empty file gets a fresh random IV as its header and no carried-over data.
		if (outputFile.length() == 0L) {
			outputFile.write(newIv)
			remInsertData = null
		} else {
			//prepare to read last 2 block
			outputFile.seek(outputFile.length() - 16 * 2)

			//read last to block
			outputFile.read(newIv)
			val buff = ByteArray(16)
			outputFile.read(buff)

			//decrypt last block
			val prepareCipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
			prepareCipher.init(Cipher.DECRYPT_MODE, deriveKey(32), IvParameterSpec(newIv))
			// doFinal strips the padding and leaves the plaintext tail of the last block, which
			// may be empty.
			remInsertData = prepareCipher.doFinal(buff)
			// Moves back to the start of the last block so that it is overwritten rather than
			// kept.
			outputFile.seek(outputFile.length() - 16)
		}

		// Chained from the previous ciphertext block, so the new output continues the same CBC
		// stream that getDecryptFileStream reads from the file's first IV.
		val cipher = createEncryptCipher(newIv)
		if (remInsertData != null) {
			val encryptedData = cipher.update(remInsertData)
			// update returns null when the tail is shorter than a block; those bytes stay buffered
			// in the cipher and are written by the returned stream.
			if (encryptedData != null) {
				outputFile.write(encryptedData)
			}
		}

		return CipherOutputStream(
			FileOutputStream(outputFile.fd),
			cipher
		)
	}

	/**
	 * Return randome iv
	 *
	 * @return iv
	 */
	private fun generateIv(): ByteArray {
		val iv = ByteArray(16)

		SecureRandom().nextBytes(iv)

		return iv
	}

	/**
	 * Create decrypt cipher input stream
	 *
	 * @param inputFileName File to decrypt
	 * @return Cipher stream
	 */
	@Synchronized
	@Throws(IOException::class)
	fun getDecryptInputStream(inputFileName: File): CipherInputStream {
		Logger.logTaggedMessage("D_ECR", "getDecryptFileInPutStream", "File name is :$inputFileName")

		return CipherInputStream(
			FileInputStream(inputFileName),
			createDecryptCipher(getIv())
		)
	}

	/**
	 * Create decrypt cipher input stream
	 *
	 * @param inputFileName File to decrypt
	 * @return Cipher stream
	 */
	@Synchronized
	@Throws(IOException::class)
	fun getDecryptFileStream(inputFileName: File): CipherInputStream {
		val inputStream = FileInputStream(inputFileName)
		val iv = ByteArray(16)

		// The first 16 bytes are consumed as the IV, so the returned stream starts at the
		// ciphertext. A read that returns fewer bytes, or -1 for an empty file, throws.
		inputStream
			.read(iv)
			.takeIf { it >= 16 } ?: throw IllegalArgumentException("Invalid file length (needs a full block for iv)")

		Logger.logTaggedMessage("D_ECR", "File name is :$inputFileName","")

		return CipherInputStream(
			inputStream,
			createDecryptCipher(iv)
		)
	}

	/**
	 * Encrypt string using file cipher
	 *
	 * @param stringToEncrypt String to encrypt
	 * @return Encrypted string
	 */
	@Synchronized
	fun encryptString(stringToEncrypt: String): String {
		// Uses the fixed device-ID IV, so decryptString must use the same IV and key to reverse
		// the result.
		val cipher = createEncryptCipher(getIv())
		val encryptedByte = cipher
			.doFinal(stringToEncrypt.toByteArray(Charset.forName("UTF-8")))
		val encodedString = Base64.encode(encryptedByte, Base64.NO_WRAP)

		return String(encodedString)
	}

	/**
	 * Decrypt string using file cipher
	 *
	 * @param stringToDecrypt String to decrypt
	 * @return Decrypted string
	 */
	@Synchronized
	fun decryptString(stringToDecrypt: String): String {
		val cipher = createDecryptCipher(getIv())
		val encodedString = stringToDecrypt.toByteArray(Charset.forName("UTF-8"))
		// Errors from bad Base64 or bad padding propagate to the caller.
		val decodeString = cipher.doFinal(Base64.decode(encodedString, Base64.NO_WRAP))
		return String(decodeString)
	}

	/**
	 * Only the chosen stream factory is synchronized; this dispatcher is not.
	 */
	@Throws(IOException::class)
	fun getEncryptOutputStream(outputFileName: File, append: Boolean): CipherOutputStream {
		if (append) {
			return createAppendStream(outputFileName)
		} else {
			return createEncryptStream(outputFileName)
		}
	}

	private fun getKeyBytes(): ByteArray {
		return getDeviceId().toByteArray()
	}

	companion object {
		private var deviceId: String? = null
	}
}
