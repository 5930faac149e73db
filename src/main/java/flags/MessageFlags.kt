/*
 * Defines bit flags for message processing, each holding a single bit or a combination.
 */
package flags

enum class MessageFlags(private val value: Int) {
	NONE(0x00),
	SERIALIZE(0x01),
	HANDSHAKE(0x02),
	ENCRYPT(0x04),
	/**
	 * 0x01 or 0x04 gives 0x05.
	 */
	ALL_NON_HANDSHAKE(SERIALIZE.value or ENCRYPT.value);

	companion object {
	}
}
