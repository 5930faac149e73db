package app.flags

/**
 *  Replaces mis-decoded UTF-8 sequences of the right single quote and the en dash.
 */
fun String.normalizePunctuation(): String =
    this.replace("\u00e2\u0080\u0099", "'").replace("\u00e2\u0080\u0093", "-")
