package app.lifecycle2

/**
 * Callbacks invoked for an owner being attached or detached.
 */
interface OwnerCallbacks {
    /**
     * Called when the owner is attached.
     *
     * @param owner The owner that was attached.
     */
    suspend fun onAttach(owner: Any)

    /**
     * Called when the owner is detached.
     *
     * @param owner The owner that was detached.
     */
    fun onDetach(owner: Any)
}
