package app.format

import com.selrator.garladex.base.GarlaDexApp
import log.Logger
import okhttp3.ResponseBody
import util.io.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class AssetCopier {

    private val assetFolderName = "orgAssets"

    /**
     * Copies every file listed in the asset folder [sourcePath] to [destinationPath].
     */
    @Throws(IOException::class)
    fun copyAssetsFolder(sourcePath: String, destinationPath: String) {
        val assetManager = GarlaDexApp.getInstance().assets
        val assetFiles = assetManager.list(sourcePath)

        // list returns null when the asset path cannot be read, and then nothing is copied.
        if (assetFiles != null) {
            for (assetfile in assetFiles) {
                val filePathToCopyFrom =
                    sourcePath + File.separator + assetfile

                val filePathToCopyTo =
                    destinationPath + File.separator + assetfile

                // An IOException from open or copyToFile skips close, so that stream is left open.
                val assetIs = assetManager.open(filePathToCopyFrom)
                val assetFileToCopyTo = File(filePathToCopyTo)

                FileUtils.copyToFile(assetIs, assetFileToCopyTo)

                Logger.debug("File $assetfile has been copied to internal folder")

                assetIs.close()
            }
        }
    }

    /**
     * Copies the density specific assets of [sourceFolder] to the app's internal folder.
     */
    fun copyStartingAssets(sourceFolder: String) {
        try {
            val density = AppUtils.getDensityBucket(
                GarlaDexApp.getInstance().applicationContext
            )

            val buildPath = buildResourcePath(density, sourceFolder)
            val internalAssetsPath = getInternalAssetsPath()
            copyAssetsFolder(buildPath, internalAssetsPath)
        } catch (e: IOException) {
            Logger.tag("remote-log-tag")
            Logger.error("Unable to copy starting assets to internal folder")
        }
    }

    /**
     * Copies TOS assets to the app's internal folder.
     */
    fun copyTosAssets(sourceFolder: String) {
        try {
            val buildPath = buildTosResourcePath(sourceFolder)
            val internalAssetsPath = getInternalAssetsPath()
            copyAssetsFolder(buildPath, internalAssetsPath)
        } catch (e: IOException) {
            Logger.tag("remote-log-tag")
            Logger.error("Unable to copy TOS to internal folder")
        }
    }

    /**
     * @return the canonical path where the assets are stored.
     */
    @Throws(IOException::class)
    fun getInternalAssetsPath(): String {
        val context = GarlaDexApp.getInstance()
        // The canonical path resolves symlinks, so the path is stable when it is stored or
        // compared.
        return context.filesDir.canonicalPath + File.separator + assetFolderName
    }

    /**
     * Gets folder containing assets bundled with the app for this [orgId].
     *
     * @param orgId Client org id.
     * @return folder containing client specific assets
     */
    fun getAssetsFolderForOrg(orgId: String): String {
        // Any org id not listed falls back to the generic asset folder.
        return when (orgId) {
            "national-general" -> "NationalGeneralAssets"
            "encompass-prod" -> "EncompassAssets"
            "encompass-test" -> "EncompassAssets"
            "safeauto-prod" -> "SafeAutoAssets"
            "safeauto-test" -> "SafeAutoAssets"
            "national-general-internal-testing" -> "NationalGeneralAssets"
            "encompass-arity" -> "EncompassAssets"
            "safeauto-arity" -> "SafeAutoAssets"
            else -> "GenericAssets"
        }
    }

    /**
     * Builds/returns a path where resources and assets are stored
     * for the passed in [sourceFolder]. For the given folder,
     * the drawable folder of [density] is appended.
     *
     * @param density The screen density name.
     * @param sourceFolder The resource folder.
     */
    fun buildResourcePath(density: String, sourceFolder: String): String {
        // Gives e.g. "resources/<sourceFolder>/drawable-xhdpi" when density is "xhdpi".
        val srcPath = (
                "resources"
                        + File.separator
                        + sourceFolder
                        + File.separator
                        + "drawable-" + density
                )
        return srcPath
    }

    /**
     * Gets terms of service folder containing assets bundled with the app for this [orgId].
     *
     * @param orgId Client org id.
     * @return folder containing client specific terms of service assets
     */
    fun getTosFolderForOrg(orgId: String): String {
        return when (orgId) {
            "encompass-prod" -> "EncompassTOS"
            "encompass-test" -> "EncompassTOS"
            "encompass-arity" -> "EncompassTOS"
            else -> "GenericTOS"
        }
    }

    /**
     * Builds/returns a path where resources and assets are stored
     * for the passed in [sourceFolder].
     *
     * @param sourceFolder The resource folder.
     */
    fun buildTosResourcePath(sourceFolder: String): String {
        val srcPath = "resources" + File.separator + sourceFolder
        return srcPath
    }

    /**
     * Writes the content of [body] to [fileName] in the internal assets folder.
     *
     * @param body - response whose content is saved.
     * @param fileName - Filename for the downloaded file.
     * @return boolean indicating success or failure.
     */
    fun downloadFile(body: ResponseBody, fileName: String): Boolean {
        try {
            val installPath = AssetCopier().getInternalAssetsPath()
            val dir = File(installPath)
            // A mkdirs failure is only logged; opening the output file below then fails with an
            // IOException and returns false.
            if (!dir.exists()) {
                val success = dir.mkdirs()
                if (!success) {
                    Logger.tag("remote-log-tag")
                    Logger.error("Unable to create Assets folders in internal folder")
                }
            }

            val assertZip = File(installPath, fileName)

            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null

            try {
                val fileReader = ByteArray(4 * 1024)

                var fileSizeDownloaded: Long = 0

                inputStream = body.byteStream()
                outputStream = FileOutputStream(assertZip)

                // contentLength is used only for the progress log and can be -1 when it is
                // unknown.
                val fileSize = body.contentLength()

                while (true) {
                    // Reads in 4 KB chunks until the stream reports -1.
                    val read = inputStream!!.read(fileReader)

                    if (read == -1) {
                        break
                    }

                    outputStream.write(fileReader, 0, read)

                    fileSizeDownloaded += read.toLong()

                    Logger.debug(
                        "File downloaded: %s of %s",
                        fileSizeDownloaded,
                        fileSize
                    )
                }

                outputStream.flush()

                return true
            } catch (e: IOException) {
                return false
            } finally {
                // Both streams are closed even when the copy fails, but an exception thrown by
                // close escapes through the outer catch.
                if (inputStream != null) {
                    inputStream.close()
                }

                if (outputStream != null) {
                    outputStream.close()
                }
            }
        } catch (e: IOException) {

            return false
        }
    }
}
