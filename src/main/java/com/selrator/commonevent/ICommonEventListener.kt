/*
 * Callback sink a detector reports to. The event info and its payload arrive through separate
 * calls, the payload already as a kotlinx JsonElement, while log lines and errors have their own
 * channels.
 */
package com.selrator.commonevent

import com.selrator.commonevent.beans.EventError
import com.selrator.commonevent.beans.EventInfo
import kotlinx.serialization.json.JsonElement

/**
 * Receives what an event detector produces: detected events, the payloads built for them, log
 * lines and errors.
 */
interface ICommonEventListener {
    fun onEventOccurred(eventInfo: EventInfo)

    fun onEventPayloadCreated(eventData: JsonElement)

    fun onLog(message: String)

    fun onError(error: EventError)
}
