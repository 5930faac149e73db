package app.work.constraints2

/**
 * A listener for changes to a value.
 *
 * @param T The type of value.
 */
fun interface ValueListener<T> {
    /**
     * Called when the observed value has changed.
     *
     * @param newValue The value that has changed.
     */
    fun onChanged(newValue: T)
}
