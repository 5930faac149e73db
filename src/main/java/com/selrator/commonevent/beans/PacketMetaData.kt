/*
 * Serializable header carrying organization, user, device and message-type identifiers plus a
 * numeric message time.
 */
package com.selrator.commonevent.beans

import kotlinx.serialization.Serializable

@Serializable
data class PacketMetaData(
    val orgId: String,
    val userId: String,
    val messageTime: Long,
    val messageTypeId: String,
    val deviceId: String
)
