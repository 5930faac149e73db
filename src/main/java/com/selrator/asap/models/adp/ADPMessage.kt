/*
 * Wraps one ADP message body, which may be null to mean there is no payload.
 */
package com.selrator.asap.models.adp

internal data class ADPMessage(
    val adpMessageBody: ADPMessageBody?
)
