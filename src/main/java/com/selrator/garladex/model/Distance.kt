/*
 * Pairs a distance value, held as text, with its unit label.
 */
package com.selrator.garladex.model

data class Distance(
    var value: String,
    var unit: String
)
