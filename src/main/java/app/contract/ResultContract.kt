package app.contract

import android.content.Context
import android.content.Intent

abstract class ResultContract<I, O> {

    /**
     * Creates the intent to launch for the given input.
     */
    abstract fun createIntent(context: Context, input: I): Intent

    /**
     * Converts a result code and the returned intent to O.
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * Optionally provides a result without launching [createIntent].
     *
     * @param context from the caller of [createIntent]
     * @param input same parameter provided to [createIntent]
     * @return Result object wrapping a value obtained synchronously, or null; by default
     * this is always null.
     */
    open fun getSynchronousResult(
        context: Context,
        input: I,
    ): Result<O>? {
        // Null means no synchronous result, so the caller goes on to launch the intent from
        // createIntent.
        return null
    }

    /**
     * A wrapped value for [getSynchronousResult].
     *
     * @param T the type of the value that is wrapped
     */
    class Result<T>(val value: T)
}
