/*
 * Refreshes the app's remote personalization data in a fixed chain: the configuration first, then,
 * only when needed, the terms of service and the image assets. The caller passes success and
 * failure callbacks to updateCompanySpecificConfigAndImageAssets, which stores them in fields that
 * every later step reads, so that method must start the chain. Each download step reports through
 * a PersonalizationAssetDownloadListener, and its success handler starts the next step. Whether
 * the later steps run depends on two things: whether the stored and freshly downloaded lastUpdated
 * dates differ, and a saved flag that records whether every image was written to disk.
 */
package com.selrator.garladex.utilities.personalization

import android.text.TextUtils
import com.selrator.activationframework.core.Error
import com.selrator.garladex.base.GarlaDexApp
import config.RemoteConfig
import personalization.PersonalizationManager as AssetDownloadClient
import personalization.PersonalizationCallback
import java.io.File
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import log.Logger
import okhttp3.ResponseBody
import app.personalization.InformationType
import app.personalization.PersonalizationManager
import app.prefs.AppPreferences
import app.format.ActivationSettings
import app.format.AppUtils
import app.format.AssetCopier

class PersonalizationAssetDownloadManager {

    /**
     * Set only by updateCompanySpecificConfigAndImageAssets; reading either field before that call
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var success: () -> Unit
    private lateinit var failure: () -> Unit

    private fun downloadConfiguration() {

        // Read before the download, because a successful config download replaces
        // GarlaDexApp.remoteConfig and this is the only copy of the old lastUpdated value.
        val currentPersonalizationResponseModelFromDisk = GarlaDexApp.remoteConfig.getPersonalizationResponseModel()

        // onAssetDownloadSuccess is reached only after downloadCompanySpecificConfig has rebuilt
        // GarlaDexApp.remoteConfig, so the model read next is the downloaded one.
        downloadCompanySpecificConfig(object : PersonalizationAssetDownloadListener {
            override fun onAssetDownloadSuccess() {
                val newPersonalizationResponseModelDownloaded =
                    GarlaDexApp.remoteConfig.getPersonalizationResponseModel()

                val currentPersonalizationAssetsPresentInDiskLastUpdatedDate =
                    convertDate(newPersonalizationResponseModelDownloaded.screenResources.lastUpdated)
                val oldPersonalizationAssetsPresentInDiskLastUpdatedDate =
                    convertDate(currentPersonalizationResponseModelFromDisk.screenResources.lastUpdated)

                // Example: equal stored and new dates with the flag true gives false, so the chain
                // ends at success; a changed lastUpdated or a false flag gives true.
                val shouldDownloadAssets = shouldGetAssets(
                    oldPersonalizationAssetsPresentInDiskLastUpdatedDate,
                    currentPersonalizationAssetsPresentInDiskLastUpdatedDate,
                    AppPreferences.isImageAssetsDownloaded
                )

                if (shouldDownloadAssets) {
                    // Cleared before downloading so an interrupted or partial refresh leaves the
                    // flag false and the next run downloads again; only a complete image pass sets
                    // it back to true.
                    AppPreferences.setBooleanPreference(
                        "isAllImageAssetsDownloaded",
                        false
                    )
                    downloadTermsOfService()
                } else if (!shouldDownloadAssets) {

                    // The terms of service and images are skipped; only the configuration was
                    // refreshed in this run.
                    success.invoke()
                }
            }

            override fun onAssetDownloadFailure() {
                Logger.setTag("remote-log-tag")
                Logger.error("Unable to download configuration")
                // A configuration failure ends the chain here; terms and images are not attempted.
                failure.invoke()
            }

        })
    }

    private fun downloadTermsOfService() {
        downloadCompanySpecificTOS(object : PersonalizationAssetDownloadListener {
            override fun onAssetDownloadSuccess() {
                Logger.setTag("remote-log-tag")
                Logger.info("Updated TOS downloaded")
                // Images are requested only after the terms were downloaded and cached.
                downloadImages()

            }

            override fun onAssetDownloadFailure() {
                Logger.setTag("remote-log-tag")
                Logger.error("Failed to download TOS")
                failure.invoke()
            }
        })
    }

    private fun downloadImages() {
        downloadCompanySpecificImageAssets(object : PersonalizationAssetDownloadListener {
            override fun onAssetDownloadSuccess() {
                Logger.setTag("remote-log-tag")
                Logger.info("Updated assets downloaded")
                // Reached once per refresh when the image pass completes, whatever the outcome of
                // each file.
                success.invoke()
            }

            override fun onAssetDownloadFailure() {
                Logger.setTag("remote-log-tag")
                Logger.error("Failed to download assets")
                failure.invoke()
            }
                    })

    }

    /**
     * Entry point: stores the callbacks, then starts the chain. Calling it again before a run
     * finishes replaces the callbacks that the pending run will invoke.
     */
    fun updateCompanySpecificConfigAndImageAssets(success: () -> Unit, failure: () -> Unit) {
        this.success = success
        this.failure = failure
        downloadConfiguration()
    }

    /**
     * Parses the timestamp in strict mode, so out-of-range fields such as month 13 fail instead of
     * rolling over. A ParseException is logged and yields the current time, which usually differs
     * from the other date and so makes shouldGetAssets return true.
     */
    internal fun convertDate(date: String): Date {
        val format: DateFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
        format.isLenient = false // enabling strict mode
        try {
            return format.parse(date)
        } catch (pe: ParseException) {
            Logger.setTag("remote-log-tag")
            Logger.error("Personalisation: Unable to parse date.")
        }
        return Date()
    }

    /**
     * PUBLIC_INTERFACE
     * download updated company specific configuration
     */
    fun downloadCompanySpecificConfig(personalizationResponseListener: PersonalizationAssetDownloadListener) {
        val remoteConfigResponseBody =
            PersonalizationManager(InformationType.CONFIGURATION)
        remoteConfigResponseBody.requestConfiguration({
            // Runs before the listener because the listener's handler re-reads
            // GarlaDexApp.remoteConfig and must see the newly built instance.
            reinitializePersonalizationWrapperOnConfigDownload()
            GarlaDexApp.getInstance().updateUserFeedbackInvocationMethod()
            personalizationResponseListener.onAssetDownloadSuccess()
        }, {
            personalizationResponseListener.onAssetDownloadFailure()
        })
    }

    /***
     * PUBLIC_INTERFACE
     * download all company specific image assets
     */
    fun downloadCompanySpecificImageAssets(
        personalizationResponseListener: PersonalizationAssetDownloadListener
    ) {

        // The list size is the completion target: each per-file callback counts one finished file,
        // and the callback that brings the count to the size reports to the listener. With an
        // empty list no callback runs and the listener is never notified.
        val assetNames = getAllImageAssetNamesToDownload()
        // Counts finished files, successes and failures alike;
        // imageAssetsSuccessfullyDownloadedCount counts only successes.
        var assetNumberToDownload = 0
        var imageAssetsSuccessfullyDownloadedCount = 0
        assetNames.forEach { assetName ->
            downloadPersonalizationFile(assetName,
                getDrawableFolderToDownload(),
                object : PersonalizationAssetDownloadListener {
                    override fun onAssetDownloadSuccess() {
                        assetNumberToDownload++
                        imageAssetsSuccessfullyDownloadedCount++
                        if (assetNumberToDownload == assetNames.size) {
                            Logger.debug("Downloading all image assets process has been completed")
                            // Example with two files where one fails: the finished count ends at 2
                            // and the success count at 1, so the flag stays false and the next
                            // refresh fetches the images again.
                            if (imageAssetsSuccessfullyDownloadedCount == assetNames.size) {
                                Logger.debug("All image assets have been successfully downloaded")
                                AppPreferences.setBooleanPreference(
                                    "isAllImageAssetsDownloaded",
                                    true
                                )
                            }
                            personalizationResponseListener.onAssetDownloadSuccess()
                        }

                    }

                    override fun onAssetDownloadFailure() {
                        assetNumberToDownload++
                        if (assetNumberToDownload == assetNames.size) {
                            Logger.debug("Downloading all image assets process has been completed")
                            // A failed file still ends in success for the whole pass; only the
                            // saved flag records that something is missing.
                            personalizationResponseListener.onAssetDownloadSuccess()
                        }

                    }

                })
        }
    }

    /**
     * a public function to download file using its name and their choice of where to save inside its folder
     */
    fun downloadPersonalizationFile(
        fileName: String,
        folderStructure: String,
        personalizationAssetDownloadListener: PersonalizationAssetDownloadListener
    ) {
        val userId = getUserIdFromSharedPreferences()
        val deviceId = getDeviceIdFromSharedPreferences()
        val mobileScopeToken = getScopeTokenFromSharedPreferences()


        val wrapper = AssetDownloadClient.getInstance(ActivationSettings().getActivationMode())
        // When any credential is null or empty, nothing is downloaded and the listener is told
        // the asset failed, so the image count above still completes.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(
                mobileScopeToken
            )
        ) {
            // Each callback path below calls the listener exactly once, and the counting in
            // downloadCompanySpecificImageAssets relies on that.
            wrapper.downloadAsset(
                folderStructure, userId, deviceId,
                mobileScopeToken, fileName, object : PersonalizationCallback {
                    override fun onFailure(errorMessage: String) {
                        Logger.setTag("remote-log-tag")
                        Logger.error(
                            "PersonalizationHandler: Unable to download asset, error: %s",
                            errorMessage
                        )
                        personalizationAssetDownloadListener.onAssetDownloadFailure()

                    }

                    override fun onSuccess(responseBody: ResponseBody) {
                        // A received response counts as a success only if AssetCopier also writes
                        // it to disk under fileName.
                        val isFileDownloadSuccess = AssetCopier().downloadFile(responseBody, fileName)
                        Logger.setTag("remote-log-tag")
                        Logger.debug(
                            "Personalization asset downloaded successfully? : %s, file: %s",
                            isFileDownloadSuccess, fileName
                        )

                        if (isFileDownloadSuccess) {
                            personalizationAssetDownloadListener.onAssetDownloadSuccess()

                        } else {
                            Logger.setTag("remote-log-tag")
                            Logger.debug("Personalization asset downloaded successfully but couldn't able to write to the disk")
                            personalizationAssetDownloadListener.onAssetDownloadFailure()

                        }
                    }

                    override fun onFailure(errorList: ArrayList<Error>?) {
                        if (errorList != null && errorList.size > 0) {
                            personalizationAssetDownloadListener.onAssetDownloadFailure()
                            Logger.setTag("remote-log-tag")
                            // Only the first error's code and message are logged.
                            Logger.error(
                                "PersonalizationHandler: Unable to download asset, error: %s message: %s",
                                errorList[0].code,
                                errorList[0].message
                            )
                        } else {
                            // notifies the listener itself
                            onFailure("PersonalizationHandler: Unable to download $fileName")
                        }
                    }
                })
        } else {
            Logger.info("userId, deviceId or mobileScopeToken is null or empty.")
            personalizationAssetDownloadListener.onAssetDownloadFailure()
        }
    }

    private fun getDeviceIdFromSharedPreferences(): String? {
        return AppPreferences.getDeviceId()
    }

    private fun getUserIdFromSharedPreferences(): String? {
        return AppPreferences.getUserId()
    }

    private fun getScopeTokenFromSharedPreferences(): String? {
        return AppPreferences.scopeToken
    }

    /**
     * PUBLIC_INTERFACE
     * download updated company specific TOS
     */
    fun downloadCompanySpecificTOS(
        personalizationResponseListener: PersonalizationAssetDownloadListener
    ) {
        val remoteConfigResponseBody =
            PersonalizationManager(InformationType.TERMS_OF_SERVICE)
        remoteConfigResponseBody.requestConfiguration({
            cacheTermsOfService()
            personalizationResponseListener.onAssetDownloadSuccess()
        }
        ) {
            personalizationResponseListener.onAssetDownloadFailure()
        }
    }

    /**
     * The terms screen reads the terms from the cache under this key; the download stored them in
     * the assets folder. Kept until the next download replaces them.
     */
    private fun cacheTermsOfService() {
        // readText reads the whole file using UTF-8 by default.
        val html = File(AssetCopier().getInternalAssetsPath(), InformationType.TERMS_OF_SERVICE.fileName).readText()
        GarlaDexApp.tripSettings.put("personalizationTermsOfService_arityService_string", Long.MAX_VALUE / 2, html) {}
    }

    private fun reinitializePersonalizationWrapperOnConfigDownload() {
        val context = GarlaDexApp.getInstance().applicationContext
        // Replaces the shared instance with one built anew from the application context, so later
        // reads of GarlaDexApp.remoteConfig use it.
        GarlaDexApp.remoteConfig = RemoteConfig(context)
    }

    /**
     * Returns the density bucket name that getDrawableFolderToDownload maps to a folder.
     */
    internal fun getDensityNameOfAFolderToPickUp(): String {
        return AppUtils.getDensityBucket(GarlaDexApp.getInstance().applicationContext)
    }

    /**
     * A fixed list of two file names; its size is the count the image pass waits for.
     */
    internal fun getAllImageAssetNamesToDownload(): MutableList<String> {

        return with(mutableListOf<String>()) {
            add("company-banner.png")
            add("welcome-logo.png")
            this
        }

    }

    /**
     * Maps the bucket to the folder path passed to downloadAsset; a bucket not listed, for example
     * ldpi, falls back to the hdpi folder.
     */
    internal fun getDrawableFolderToDownload(): String {
        val densityNameOfFolder = getDensityNameOfAFolderToPickUp()
        val folderName = when (densityNameOfFolder){
            "mdpi"->{
                "v12/android/drawable-mdpi/"

            }
            "hdpi"->{
                "v12/android/drawable-hdpi/"
            }
            "xhdpi"->{
                "v12/android/drawable-xhdpi/"
            }
            "xxhdpi"->{
                "v12/android/drawable-xxhdpi/"
            }
            "xxxhdpi"->{
                "v12/android/drawable-xxxhdpi/"
            }
            else->{
                "v12/android/drawable-hdpi/"
            }


        }
        return folderName


    }


    /**
     * True when the dates differ in either direction or when not every image was saved; equal
     * dates with the flag false still return true.
     */
    internal fun shouldGetAssets(
        before: Date,
        after: Date,
        allAssetsDownloaded: Boolean
    ): Boolean {
        return before != after || !allAssetsDownloaded
    }


}
