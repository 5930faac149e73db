/*
 * Returns the running device's Android API level through a plain method.
 */
package app.format

import android.os.Build

object SdkVersion {

    fun getSdkInt(): Int = Build.VERSION.SDK_INT
}
