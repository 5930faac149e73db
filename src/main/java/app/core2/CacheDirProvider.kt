/*
 * Exposes FileHelper's directory lookup as a plain (Context) -> File function.
 */
package app.core2

import android.content.Context
import files.FileHelper
import java.io.File

internal object CacheDirProvider : (Context) -> File {

    override fun invoke(context: Context) = FileHelper.getInstabugDir(context)
}
