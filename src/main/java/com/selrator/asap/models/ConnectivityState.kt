package com.selrator.asap.models

/**
 * Sealed class representing connectivity state.
 * Status can be one of the following:
 * - [Connected]
 * - [Disconnected]
 * - [Connecting]
 * - [Disconnecting]
 * */
sealed class ConnectivityState {
    /*** Represents connected state. ***/
    open class Connected : ConnectivityState()

    /*** Represents disconnected state. ***/
    open class Disconnected : ConnectivityState()

    /*** Represents connecting state. ***/
    open class Connecting : ConnectivityState()

    /*** Represents Disconnecting state. ***/
    open class Disconnecting : ConnectivityState()
}
