/*
 * Both methods receive a numeric code and the heartbeat file's path.
 */
package app.dallano

/**
 * Told how the upload of one persisted heartbeat ended; msg carries the heartbeat's file path.
 */
interface HbUploadCallback {
    fun onUploadSuccess(code: Int, msg: String?)

    fun onUploadFailure(code: Int, msg: String?)
}
