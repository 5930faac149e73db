/*
 * Abstract serializable base type whose subclasses each must supply a Float confidence value.
 */
package com.selrator.commonevent.beans

import kotlinx.serialization.Serializable

@Serializable
abstract class EventInfo {
    abstract val confidence : Float
}
