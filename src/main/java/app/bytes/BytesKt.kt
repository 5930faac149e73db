package app.bytes

fun ByteArray?.toHexString(): String {
    // Each byte becomes two uppercase hex digits in list brackets, so bytes 0x0A and 0xFF give
    // "[0A, FF]". A null array gives "[null]".
    return if (this == null) "[null]" else this.map { byte ->
        "%02X".format(byte)
    }.toString()
}

fun Int.intToUnsigned(): Int {
    // Keeps only the low 8 bits: -1 becomes 255 and 0x1FF becomes 0xFF.
    return this and 0xff
}

fun Byte.byteToUnsigned(): Int {
    return toInt().intToUnsigned()
}

// Combines two bytes into one 16-bit value, the first byte being the high one.
fun toUnsignedShort(first: Byte, second: Byte): Int {
    // For example, 0x12 and 0x34 give 0x1234, which is 4660. Both bytes are widened without sign
    // first, so the result is always 0..65535.
    return (first.byteToUnsigned() shl 8) or second.byteToUnsigned()
}
