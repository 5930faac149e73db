package app.flags

/**
 * Returns true when this Int flag equals 1.
 */
fun Int.isOne() = this == 1
