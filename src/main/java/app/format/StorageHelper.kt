/*
 * Treats external storage as available when it is mounted either read-write or read-only.
 */
package app.format

import android.os.Environment

object StorageHelper {
    fun isExternalStorageMounted(): Boolean {
        val state = Environment.getExternalStorageState()
        return setOf(
            Environment.MEDIA_MOUNTED,
            Environment.MEDIA_MOUNTED_READ_ONLY
        ).contains(state)
    }
}
