/*
 * Adds the one call such a writer must offer: send, which takes the message body and the flags to
 * send it with.
 */
package transport

import com.selrator.asap.models.adp.ADPMessageBody
import flags.MessageFlags

/**
 * A write callback that sends a message body to the tag with the given message flags.
 */
interface ActionButtonSender : ActionButtonData {
    fun send(body: ADPMessageBody, flags: MessageFlags)
}
