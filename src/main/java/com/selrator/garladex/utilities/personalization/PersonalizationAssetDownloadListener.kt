/*
 * Callback pair reporting whether a personalization asset download failed or succeeded.
 */
package com.selrator.garladex.utilities.personalization

interface PersonalizationAssetDownloadListener {
    fun onAssetDownloadFailure()
    fun onAssetDownloadSuccess()
}
