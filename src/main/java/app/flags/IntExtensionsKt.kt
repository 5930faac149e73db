package app.flags

/**
 * Returns true when this Int flag equals 1.
 */
fun Int.isOne() = this == 1

/**
 * Returns true when the Int flag equals 1; the call form of the extension above.
 */
@JvmName("isOneFlag")
fun isOne(flag: Int) = flag == 1
