package app.work.constraints2

/**
 * Holds the information about the current state of the network.
 */
data class NetworkState(
    /**
     * Whether the network is connected.
     */
    val isConnected: Boolean,
    /**
     * Whether the network capabilities have been validated by the system.
     */
    val isValidated: Boolean,
    /**
     * Whether the network is metered, i.e. whether the network is expensive
     * or not.
     */
    val isMetered: Boolean,
    /**
     * Whether the network is not roaming.
     */
    val isNotRoaming: Boolean
)
