/*
 * Message fields kept as strings, each defaulting to empty, so absent values never become null.
 */
package com.selrator.garladex.messaging.implementations.airship.models

data class MessageData(
    val msg_content: String = "",
    val msg_body: String = "",
    val msg_id: String = "",
    val msg_protocol: String = "",
    val msg_discount: String = ""
)
