/*
 * Serializable error record with a category, numeric code and message; isWarning defaults to
 * false.
 */
package com.selrator.commonevent.beans

import kotlinx.serialization.Serializable

@Serializable
data class EventError(
    val category: String,
    val errorCode: Int,
    val errorMessage: String,
    val isWarning: Boolean = false
)
