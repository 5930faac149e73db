/*
 * Runs the activation screen. It builds the pane data the view shows, tracks the code the user
 * types, and submits that code to the activation service. On success it stores the returned
 * identifiers, then chains the config, terms and image downloads before closing the Activity.
 * Input pane callbacks keep enteredCode current and switch the submit button between disabled and
 * enabled as the length changes. Service errors re-show the input pane with a message and the
 * typed code, and every sixth coded error raises the tap-limit notice. setActivationView must be
 * called before anything touches the view, because the lateinit field is unset until then.
 */
package activation

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import activation.client.ActivationCallback
import app.analytics.RegistrationTracker
import app.analytics.events.ActivationEvents
import app.cards3.ActionButtonPaneData
import app.cards3.ActivationInputPaneData
import app.cards3.StandardImageViewData
import app.cards3.StandardLinkPaneData
import app.cards3.TitleBodyOptionalImagePaneData
import app.crypto2.StringCipher
import app.format.ActivationSettings
import app.format.AppUtils
import app.format.AssetCopier
import app.format.DateUtils
import app.prefs.AppPreferences
import app.prefs.PreferencesHelper
import com.selrator.activationframework.core.ActivationResponse
import com.selrator.activationframework.core.Error
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.utilities.personalization.PersonalizationAssetDownloadListener
import com.selrator.garladex.utilities.personalization.PersonalizationAssetDownloadManager
import com.selrator.garladex.utilities.scoring.ScoreRetriever
import log.Logger

/**
 * finishActivation casts context to Activity, so a context that is not an Activity makes a
 * completed activation throw instead of closing the screen.
 */
class ActivationPresenter(private val context: Context) {
    private lateinit var activationViewInterface: ActivationView
    /**
     * Counts only coded service errors from onErrors and wraps back to zero when it reaches six.
     */
    private var tapCount = 0
    /**
     * All retried download steps share this counter, and each step's success resets it, so it
     * counts consecutive failures of the current step. Example: config fails twice (2), then
     * succeeds (0), so the terms step gets three fresh attempts.
     */
    private var retryCount = 0
    private val activationService = ActivationSettings().getActivationManager()

    private val assetDownloadManager = PersonalizationAssetDownloadManager()
    /**
     * afterTextChanged overwrites this on every edit; activateDevice sends it, and error panes
     * show it again so the code is not lost.
     */
    private var enteredCode: String = ""
    private val tag = ActivationPresenter::class.java.simpleName

    /**
     * Defaults to a no-op. createHelpLinkPane captures the value current when the pane is built,
     * so setLinkCallback must run before showActivationScreen.
     */
    private var linkCallback = { }

    /**
     * The submit button is enabled only at exactly this length; shorter or longer input leaves it
     * disabled.
     */
    private val validCodeLength = 6
    /**
     * Each retried step gets at most three attempts: the third failure makes retryCount 3, which
     * is not below 3, so the chain stops.
     */
    private val maxRetries = 3

    init {
        // Credentials are set once at construction, before any activateDevice call can happen.
        activationService.setCredentials(AppUtils.interleaveConstantsA(), AppUtils.interleaveConstantsB())
    }

    fun setActivationView(activationViewInterface: ActivationView) {
        this.activationViewInterface = activationViewInterface
    }

    fun setLinkCallback(linkCallback: () -> (Unit)) {
        this.linkCallback = linkCallback
    }

    fun clearExistingUserFlag() {
        PreferencesHelper.putPreference(context, "isExistingUser", false)
    }

    fun cacheGenericAssets() {
        AssetCopier().copyStartingAssets("GenericAssets")
    }

    fun showActivationScreen() {
        // The !! throws if the banner bitmap cannot be loaded, so the screen never renders without
        // it.
        val bitmap = AppUtils.getBitmapForImage("company-banner.png")!!
        // The first input pane starts with an empty code and a disabled button; each text change
        // later pushes a fresh button through updateActionButton.
        activationViewInterface.showActivationScreenPanes(
            createImagePaneData(bitmap), createTitlePane(), createDisabledActionButton(), createHelpLinkPane(),
            createActivationInputPaneData("", "") { activationViewInterface.updateActionButton(it) }
        )
    }

    /**
     * The only way to reach this is the enabled button from createActionButton, so enteredCode has
     * six characters when submission starts.
     */
    private fun activatePolicyBtnClicked() {
        activationViewInterface.showProgress()
        RegistrationTracker.trackSubmitCode()
        ActivationEvents().tapSubmit()

        activationService.activateDevice(enteredCode, object : ActivationCallback {
            override fun onActivationSuccess(apiResponse: ActivationResponse) {
                val data = apiResponse.getData()
                Logger.setLogTag("remote-log-tag")
                // saveActivationResponse calls getData() without checking it, so that call must
                // stay inside this null guard.
                if (data != null) {
                    Logger.debug("%s: onActivationSuccess: successful response from activation service", tag)
                    saveActivationResponse(apiResponse)

                    GarlaDexApp.getInstance().setUserIdToAirship()

                    RegistrationTracker.trackValidCode(data.getUserId(), data.getDeviceId(), data.getOrgId())

                    // With no org ID, no download chain runs, so activation is finished directly
                    // on this path.
                    if (!TextUtils.isEmpty(data.getOrgId())) {
                        downloadCompanySpecificConfig(data.getOrgId())
                    } else {
                        Logger.setLogTag("remote-log-tag")
                        Logger.debug("Activation: Organization ID is null or empty.")
                        finishActivation()
                    }

                    // This runs right after the download chain starts and does not wait for the
                    // chain's listeners to report.
                    ScoreRetriever.retrieveScoreIfDue()
                } else {
                    Logger.debug("%s: onActivationSuccess: response data is null or empty.", tag)
                }
            }

            override fun onTokenFailure(errorMsg: String) {
                logActivationFailure(errorMsg, "onTokenFailure")
            }

            override fun onActivationFailure(errorMsg: String) {
                logActivationFailure(errorMsg, "onActivationFailure")
            }

            // Only the first error's code is used for logging, tracking and the message the user
            // sees.
            override fun onErrors(errorList: ArrayList<Error>?) {
                activationViewInterface.hideProgress()
                RegistrationTracker.trackInvalidCode()
                Logger.setLogTag("remote-log-tag")
                if (errorList != null && errorList.size > 0) {
                    Logger.error("%s: onActivationFailure: error code: %s", tag, errorList[0].getCode())
                    // Only this coded-error path counts toward the tap limit; token failures,
                    // activation failures and an empty list never increment it.
                    incrementTapCount()
                    RegistrationTracker.trackRegistrationError(errorList[0].getCode())
                    showActivationError(getErrorMessage(errorList[0].getCode()))
                } else {
                    Logger.error("%s: onActivationFailure: errorList empty or null", tag)
                    showActivationError(
                        GarlaDexApp.getInstance().resources.getString(R.string.default_error_msg)
                    )
                }
            }

        })
    }

    /**
     * Shows the service's raw message directly instead of mapping it through getErrorMessage.
     */
    private fun logActivationFailure(errorMsg: String, failureReason: String) {
        Logger.setLogTag("remote-log-tag")
        Logger.error("%s: $failureReason: error message: %s", tag, errorMsg)
        RegistrationTracker.trackInvalidCode()
        activationViewInterface.hideProgress()
        showActivationError(errorMsg)
    }

    // Downloads the company config, then its terms of service, then its image assets;
    // each step is retried until maxRetries failures in a row.
    private fun downloadCompanySpecificConfig(companyId: String) {
        // Each failure calls this method again with the same listener logic, so retries run in
        // sequence, one per failure report.
        assetDownloadManager.downloadCompanySpecificConfig(object : PersonalizationAssetDownloadListener {
            override fun onAssetDownloadSuccess() {
                resetRetryCount()
                // saveConfigDownloaded reads the TOS version from remoteConfig, which relies on
                // the config just downloaded.
                saveConfigDownloaded()
                // The terms download starts only after the config succeeds, which keeps the three
                // steps strictly ordered.
                downloadCompanyTos()
            }

            override fun onAssetDownloadFailure() {
                // Example: first failure makes it 1 and retries, second makes it 2 and retries,
                // third makes it 3 and gives up.
                retryCount++
                if (retryCount < maxRetries) {
                    downloadCompanySpecificConfig(companyId)
                } else {
                    handleRetryExhausted()
                }
            }
        })
    }

    private fun downloadCompanyTos() {
        assetDownloadManager.downloadCompanySpecificTOS(object : PersonalizationAssetDownloadListener {
            override fun onAssetDownloadSuccess() {
                resetRetryCount()
                // Set before the image step starts, so the flag holds even if the images later
                // fail.
                AppPreferences.setBooleanPreference(
                    "isTosHtmlFileDownloaded", true
                )
                downloadPersonalizationImages()
            }

            override fun onAssetDownloadFailure() {
                retryCount++
                if (retryCount < maxRetries) {
                    downloadCompanyTos()
                } else {
                    handleRetryExhausted()
                }
            }
        })
    }


    /**
     * The last step is never retried, and both outcomes call finishActivation, so missing images
     * never block completion.
     */
    private fun downloadPersonalizationImages() {
        assetDownloadManager.downloadCompanySpecificImageAssets(object : PersonalizationAssetDownloadListener {
            override fun onAssetDownloadSuccess() {
                Logger.debug("savePersonalizationInBackground - checking Personalization Data pluginsEnabled")
                finishActivation()
            }

            override fun onAssetDownloadFailure() {
                finishActivation()
            }
        })
    }

    private fun finishActivation() {
        // Progress is hidden and success shown before the Activity finishes, because the view is
        // gone after finish.
        activationViewInterface.hideProgress()
        activationViewInterface.showActivationSuccess()
        activationViewInterface.hideActivationUi()
        (context as Activity).finish()
    }

    private fun resetRetryCount() {
        retryCount = 0
    }

    private fun incrementTapCount() {
        // Example: on the sixth coded error the count returns to 0 and the notice shows, so the
        // seventh error starts a new cycle of six.
        tapCount++
        if (tapCount == 6) {
            tapCount = 0
            activationViewInterface.showTapLimitError()
            RegistrationTracker.trackMaxAttemptsExceeded()
        }
    }

    /**
     * Resets the counter so a later submission gets full retries, stops the chain and leaves the
     * Activity open.
     */
    private fun handleRetryExhausted() {
        resetRetryCount()
        activationViewInterface.hideProgress()
        activationViewInterface.showRetryLimitReached()
    }

    /**
     * Reads the terms version from remoteConfig, so it must run only after a config download
     * succeeds.
     */
    fun saveConfigDownloaded() {
        AppPreferences.setBooleanPreference("isConfigurationJsonFileDownloaded", true)
        AppPreferences.setInt(
            "termsOfServiceVersionNumber",
            GarlaDexApp.remoteConfig.config.termsOfService.versionNumber
        )
    }

    /**
     * Precondition: getData() is non-null. User ID, device ID, scope token and activation code are
     * encrypted with StringCipher before storage, while the org ID and the flags are stored as
     * plain values.
     */
    fun saveActivationResponse(apiResponse: ActivationResponse) {

        val userId = apiResponse.getData().getUserId()
        val deviceId = apiResponse.getData().getDeviceId()
        val scopeToken = apiResponse.getData().getMobileScopeToken()
        val orgId = apiResponse.getData().getOrgId()
        val activationCode = apiResponse.getData().getActivationCode()
        PreferencesHelper.putPreference(context, "ARITY_USER_ID", StringCipher.encrypt(userId))
        PreferencesHelper.putPreference(
            context, "ARITY_DEVICE_ID", StringCipher.encrypt(deviceId)
        )
        PreferencesHelper.putPreference(
            context,
            "ARITY_SCOPE_TOKEN",
            StringCipher.encrypt(scopeToken)
        )
        PreferencesHelper.putPreference(context, "ARITY_ORG_ID", orgId)
        PreferencesHelper.putPreference(context, "IS_LOGGED_IN", true)
        PreferencesHelper.putPreference(
            context,
            "versionName",
            "3.4.6"
        )
        PreferencesHelper.putPreference(
            context,
            "firstInstallWasAsRoutely",
            true
        )
        PreferencesHelper.putPreference(
            context, "ARITY_ACCTIVATION_CODE", StringCipher.encrypt(activationCode)
        )

        GarlaDexApp.getInstance().setUserIdToAirship()
    }

    fun saveSignUpDate() {
        // Stores the current date and time under SIGN_UP_DATE, then has feedbackManager record the
        // sign-up dates.
        val localDateTime = DateUtils.currentDateTime()
        AppPreferences.setString("SIGN_UP_DATE", localDateTime, false)
        GarlaDexApp.feedbackManager.setSignUpDates()
    }

    /**
     * Each of the three listed codes maps to its own string resource; any other code, including an
     * empty one, falls back to default_error_msg.
     */
    fun getErrorMessage(errorCode: String): String {
        return when (errorCode) {
            "400.05.302" -> GarlaDexApp.getInstance().resources.getString(
                R.string.code_already_used
            )
            "400.05.303" -> GarlaDexApp.getInstance().resources.getString(
                R.string.code_expired_error
            )
            "404.05.301" -> GarlaDexApp.getInstance().resources.getString(
                R.string.incorrect_activation_code
            )
            else -> GarlaDexApp.getInstance().resources.getString(R.string.default_error_msg)
        }
    }

    fun createImagePaneData(image: Bitmap): StandardImageViewData {
        val resources = GarlaDexApp.getInstance().resources
        // The resource holds hex digits without '#'. parseColor throws IllegalArgumentException if
        // the combined string is not a valid colour.
        val backgroundColour =
            Color.parseColor("#" + resources.getString(R.string.defaultSecondaryHexColour))
        return StandardImageViewData(
            image, backgroundColour
        ) { }
    }

    fun createTitlePane(): TitleBodyOptionalImagePaneData {
        val resources = GarlaDexApp.getInstance().resources
        val title = resources.getString(R.string.lets_get_started)
        val body = resources.getString(R.string.enter_registration_code)
        return TitleBodyOptionalImagePaneData(0, title, body, 1)
    }

    /**
     * The click lambda is empty, so tapping the disabled button does nothing.
     */
    fun createDisabledActionButton(): ActionButtonPaneData {
        val resources = GarlaDexApp.getInstance().resources
        val colour = Color.parseColor("#" + resources.getString(R.string.disabledButtonHexColour))
        val horizontalPadding = GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp)
        val verticalPadding = GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp)
        return ActionButtonPaneData(
            context.resources.getString(R.string.submit), colour, false, horizontalPadding, verticalPadding
        ) { }
    }

    fun createActionButton(): ActionButtonPaneData {
        val resources = GarlaDexApp.getInstance().resources
        val colour = Color.parseColor("#" + resources.getString(R.string.defaultActionHexColour))
        val horizontalPadding = GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp)
        val verticalPadding = GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp)
        // Passes activatePolicyBtnClicked as the click handler, so only this enabled variant can
        // submit.
        return ActionButtonPaneData(
            context.resources.getString(R.string.submit), colour, true, horizontalPadding, verticalPadding,
            ::activatePolicyBtnClicked
        )
    }

    fun createHelpLinkPane(): StandardLinkPaneData {
        val resources = GarlaDexApp.getInstance().resources
        val colour = Color.parseColor("#" + resources.getString(R.string.defaultActionHexColour))
        return StandardLinkPaneData(
            GarlaDexApp.getInstance().resources.getString(R.string.need_help_code),
            colour,
            linkCallback,
            true
        )
    }

    /**
     * Rebuilds the input pane from enteredCode, so the user's code stays visible beside the error.
     */
    private fun showActivationError(errorMessage: String) {
        val errorPane = createActivationInputPane(errorMessage)
        activationViewInterface.showActivationInputPane(errorPane)
    }

    fun createActivationInputPane(error: String): ActivationInputPaneData {
        return createActivationInputPaneData(
            enteredCode, error
        ) { activationViewInterface.updateActionButton(it) }
    }

    fun createSubmitButton(activationCodeLength: Int): ActionButtonPaneData {
        // Example: length 6 gives the enabled button; 5 or 7 gives the disabled one.
        return if (activationCodeLength == validCodeLength) createActionButton()
        else createDisabledActionButton()
    }

    /**
     * The three watcher functions are local functions passed by reference. They capture
     * textChangedCallback and write the presenter's shared enteredCode.
     */
    fun createActivationInputPaneData(
        code: String,
        error: String,
        textChangedCallback: (ActionButtonPaneData) -> Unit
    ): ActivationInputPaneData {
        val hint = GarlaDexApp.getInstance().resources.getString(R.string.activationInputHint)

        fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Every keystroke builds a new button through createSubmitButton; the !! throws if the
            // text is null.
            textChangedCallback(createSubmitButton(s!!.length))
        }

        fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Logs the entered-code event when a change starts from empty text, such as the first
            // character or typing again after clearing the field.
            if (s!!.isEmpty()) {
                ActivationEvents().enteredCode()
            }
        }

        fun afterTextChanged(editable: Editable?) {
            enteredCode = editable!!.toString()
        }

        return ActivationInputPaneData(hint, code, error, ::onTextChanged, ::beforeTextChanged, ::afterTextChanged)
    }
}
