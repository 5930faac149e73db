/*
 * The manager wraps PersonalizationAssetDownloadManager for one InformationType and turns its
 * listener into two plain lambdas.
 */
package app.personalization

import com.selrator.garladex.utilities.personalization.PersonalizationAssetDownloadListener
import com.selrator.garladex.utilities.personalization.PersonalizationAssetDownloadManager

/**
 * Downloads one personalization document into the internal assets folder.
 */
class PersonalizationManager(private val informationType: InformationType) {

    /**
     * Runs success once the document is stored, failure when the download or the write fails.
     */
    fun requestConfiguration(success: () -> Unit, failure: () -> Unit) {
        // A new download manager is created for each request. The stored file name comes from the
        // enum value.
        PersonalizationAssetDownloadManager().downloadPersonalizationFile(
            informationType.fileName,
            "",
            object : PersonalizationAssetDownloadListener {
                // Each callback only forwards, so success and failure run on whatever thread the
                // download manager calls the listener from.
                override fun onAssetDownloadSuccess() = success()

                override fun onAssetDownloadFailure() = failure()
            })
    }
}
