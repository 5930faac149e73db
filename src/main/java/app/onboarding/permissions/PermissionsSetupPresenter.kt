package app.onboarding.permissions

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import app.analytics.PermissionTracker
import app.analytics.events.BatteryAndPermissionEvents
import app.cards3.ActionButtonPaneData
import app.cards3.StandardLinkPaneData
import app.cards3.TitleBodyOptionalImagePaneData
import app.flags.isOne
import app.format.PermissionHelper
import app.format.SdkVersion
import app.prefs.AppPreferences
import app.prefs.PreferencesHelper
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response.PersonalizationResponseModel
import iconchange.IconChangeDialogPolicy
import java.util.Locale
import log.Logger

/**
 * The presenter for permissions interaction
 */
class PermissionsSetupPresenter(){
    companion object{
        private const val LOCATION_CODE = 123
        private const val GET_STARTED_SCREEN = "LETS_GET_STARTED"
        private const val BATTERY_OPTIMIZATION_SCREEN = "BATTERY_OPTIMIZATION"
    }

    //Auxiliary variables and contants
    private val sdkLevel = SdkVersion.getSdkInt()
    /**
     * These must be set through initialize and attachView before any callback runs. Otherwise,
     * reading them throws UninitializedPropertyAccessException.
     */
    private lateinit var onboardingPermissionsAnalogueRecorder: BatteryAndPermissionEvents
    private lateinit var permissionsSetupViewInterface: PaneListener
    private lateinit var personalization: PersonalizationResponseModel
    private var permissions = arrayListOf<String>()
    private var userPrompts = arrayListOf<String>()
    /**
     * An empty value means no request is in flight. Otherwise it holds the head permission that
     * was last requested or skipped.
     */
    private var currentPermission: String = ""
    private var batteryOptimizationPending = false

    /**
     * Inits the Presenter for proper functionality
     * @param onboardingPermissionsAnalogueRecorder: The permission events recorder
     * @param personalizationResponseModel: The server personalization response model
     */
    fun initialize(
        onboardingPermissionsAnalogueRecorder: BatteryAndPermissionEvents,
        personalizationResponseModel: PersonalizationResponseModel
    ) {
        this.onboardingPermissionsAnalogueRecorder = onboardingPermissionsAnalogueRecorder
        this.personalization = personalizationResponseModel
    }

    /**
     * Sets permission required to grant
     * @param permissions: ArrayList of permissions pending for the user to grant them
     */
    fun setPermissions(permissions: ArrayList<String>){
        // The list is kept by reference and is mutated in place through removeAt, both here and in
        // addBackgroundLocationIfNeeded, so the caller's list shrinks as the flow advances.
        this.permissions = permissions
    }

    /**
     * User prompts - Can be anything she needs to accomplish (permission, battery optimization)
     * @param userPrompts: ArrayList of permissions/prompts pending for the user
     */
    fun setUserPrompts(userPrompts: ArrayList<String>){
        // This list is kept by reference. batteryOptimizationCallback removes entries from it in
        // place.
        this.userPrompts = userPrompts
    }

    /**
     * Sets the view listener for communications
     * @param permissionsSetupViewInterface: View listener for communication
     */
    fun attachView(permissionsSetupViewInterface: PaneListener) {
        this.permissionsSetupViewInterface = permissionsSetupViewInterface
    }

    /**
     * Marks the intro shown to avoid showing it again
     */
    fun markIntroShown() {
        // After this, the intro screen flag stays false. advanceOnboarding calls this every time
        // the flow finishes.
        PreferencesHelper.putPreference(
            GarlaDexApp.getInstance(), "SHOW_INTRO_SCREEN",
            false
        )
    }

    /**
     * If the next pending permission is the background location one (Android 11 or greater)
     * and the location permission is already granted, advance to the next permission
     */
    fun advanceIfBackgroundLocationGranted() {
        // On Android 11 or higher, when background location is the next pending item and location
        // access is already granted, there is nothing left to ask, so that entry is skipped
        // without a prompt.
        val isPrecise = sdkLevel >= Build.VERSION_CODES.R &&
                permissions.getOrNull(0) == Manifest.permission.ACCESS_BACKGROUND_LOCATION
        if (isPrecise && PermissionHelper.hasRequiredLocationPermission()) {
            advanceToNextPermission()
        }
    }
    /**
     * Called when the battery optimization action button is clicked
     */
    internal fun batteryOptimizationCallback() {
        // Repeated clicks are harmless: after the first click removes the prompt, the index is -1
        // and nothing happens.
        val index = userPrompts.indexOf(BATTERY_OPTIMIZATION_SCREEN)
        if (index >= 0) {
            //Set the battery optimization pending
            batteryOptimizationPending = true
            //Clear screen
            permissionsSetupViewInterface.clearPanes()

            //Remove the screen from the prompts
            userPrompts.removeAt(index)
            //Set the dialog shown
            AppPreferences.setBoolean(
                "batteryOptimizationDialogShown",
                true
            )
        }
    }

    /**
     * Handles the do this later action by moving to the next permission
     */
    internal fun doThisLaterCallback() {
        // This skips the head permission without requesting it, so the list must not be empty.
        onboardingPermissionsAnalogueRecorder.tapBackgroundLocationDoThisLater()
        advanceToNextPermission()
    }

    /**
     * Called when the user clicks the action button of the get started screen
     */
    private fun getStartedCallback() {
        onboardingPermissionsAnalogueRecorder.tapPermissionGetStartedContinue()
        // currentPermission is still blank at this point, so nothing is removed, and the first
        // pending permission is shown, or the flow finishes if nothing is pending.
        updatePermissionState(false)
    }

    /**
     * Handles the go to app info action of the background location screen
     */
    private fun showBatteryOptimizationSettings() {
        onboardingPermissionsAnalogueRecorder.tapBackgroundLocationGoToAppInfo()
        // Only the tap is recorded and the panes are refreshed. The permission stays pending until
        // it is granted or skipped.
        permissionsSetupViewInterface.refreshPanes()
    }

    /**
     * Sets the permission state to show the corresponding permission screens.
     * @param firstTime: If this is the first time showing the permissions screens
     */
    fun updatePermissionState(firstTime: Boolean) {
        //Remove current permission from list
        removePermission(permissions, currentPermission)

        //Check if screen is completely empty, then it's time to finish
        val shouldFinish = (permissions.size == 0 && userPrompts.size == 0)

        // The flow finishes only when both lists are empty. In the else branch, if permissions is
        // empty then userPrompts cannot be empty, which showBatteryOptimizationIfPending relies on
        // when it calls first().
        when {
            //Move to the next stage
            shouldFinish -> finishFlow()
            //Otherwise we keep showing screens
            else -> showPermissionScreen(firstTime)
        }
    }

    /**
     * Marks the first pending permission as handled and moves to the next screen
     */
    fun advanceToNextPermission() {
        // Precondition: permissions must not be empty, because first() throws
        // NoSuchElementException on an empty list. The head is marked as current so that
        // updatePermissionState removes it, and removePermission then resets currentPermission.
        currentPermission = permissions.first()
        updatePermissionState(false)
    }

    /**
     * Removes a permission from the list of permissions and resets the permission variable
     * @param permissionsList List of permissions
     * @param permissionToRemove Wanted permission to be removed from the list
     */
    fun removePermission(permissionsList: ArrayList<String>, permissionToRemove: String) {
        // A blank value means no permission is current, for example right after the get-started
        // screen, so nothing is removed. currentPermission is reset only when a match was actually
        // removed.
        if (permissionToRemove.isNotBlank()){
            val index = permissionsList.indexOf(permissionToRemove)
            if (index >= 0) {
                permissionsList.removeAt(index)
                //Reset current permission variable
                currentPermission = ""
            }
        }
    }

    /**
     * Function to handle the request permission click
     */
    internal fun requestPermissionCallback() {
        // Precondition: permissions must not be empty, because first() throws on an empty list. On
        // Android 11 or higher, background location is not requested through the permission
        // dialog. The user is sent toward app info instead, and the pane list is refreshed.
        val shouldOpenSettings =
            sdkLevel >= Build.VERSION_CODES.R && //Android 11 or greater
                    permissions.first() == Manifest.permission.ACCESS_BACKGROUND_LOCATION

        when {
            shouldOpenSettings -> showBatteryOptimizationSettings()
            else -> requestNextPermission()
        }
    }

    /**
     * Informs the presenter that the user came back from battery optimization settings return.
     */
    fun onBatteryOptimizationResult(isOptimized: Boolean) {
        //In case be pending to confirm
        if (batteryOptimizationPending) {
            //If it comes from the screen, it means the user has returned
            batteryOptimizationPending = false
            //We record the battery optimization
            recordBatteryOptimization(isOptimized)
            //Give it to the onboarding to perform the process it has to
            updatePermissionState(false)
        }
    }

    /*
    *   Private section
     */

    /**
     * Requests the next permission from the permissions list
     */
    private fun requestNextPermission() {
        //Avoid requesting the same permission twice
        if (currentPermission != permissions.first()) {
            // The guard compares the head with currentPermission, so a second tap before the
            // result arrives sends no duplicate request. The guard stays in place until
            // removePermission clears currentPermission.
            onboardingPermissionsAnalogueRecorder.onPermissionEnable(permissions.first())
            val permissionsToBeRequested = arrayListOf<String>()
            permissionsToBeRequested.add(permissions.first())

            //If the list contains the background location permission and we are on Android 10 or lower,
            //it is requested together with foreground location.
            addBackgroundLocationIfNeeded(permissionsToBeRequested)

            permissionsSetupViewInterface.requestPermissions(permissionsToBeRequested, LOCATION_CODE)
            // This is set after the request is sent. The next updatePermissionState then removes
            // this entry whatever the grant result was, so a denied permission is not asked for
            // again in this flow.
            currentPermission = permissions.first()
        }
    }

    /**
     * Adds the background location permission if needed
     * @param targetList: The list where the background location permission could be added
     */
    private fun addBackgroundLocationIfNeeded(targetList: ArrayList<String>) {
        // Only index 1 is checked, which holds background location when buildPermissionList ran on
        // Android 10 and the list was filtered. Example on Android 10 with nothing granted:
        // [ACTIVITY_RECOGNITION, FINE, BACKGROUND]. After ACTIVITY_RECOGNITION is removed this
        // becomes [FINE, BACKGROUND], and FINE plus BACKGROUND go out in a single request.
        val containsPosition1 =
            permissions.getOrNull(1) == Manifest.permission.ACCESS_BACKGROUND_LOCATION
        val shouldAddBackground =
            containsPosition1 && sdkLevel <= Build.VERSION_CODES.Q //Android 10 or lower
        if (shouldAddBackground) {
            //For Android 10 or lower, the background permission is requested at the same time
            //as the foreground one
            targetList.add(permissions[1])
            // Background location is removed from the pending list here, because it will not get
            // its own screen. Only the head, FINE, is later removed by updatePermissionState.
            permissions.removeAt(1)
        }
    }

    /**
     * Renders the panes to be shown in the flow
     * @param firstPane: Title and body pane
     * @param secondPane: Action button
     * @param thirdPane: Do this Later
     */
    private fun complete(
        firstPane: TitleBodyOptionalImagePaneData,
        secondPane: ActionButtonPaneData,
        thirdPane: StandardLinkPaneData
    ) {
        permissionsSetupViewInterface.addTitleBodyOptionalImagePane(firstPane)
        // The action and link panes are added together, after the title pane, so they appear in
        // that order.
        permissionsSetupViewInterface.addActionAndLinkPanes(
            secondPane,
            thirdPane
        )
    }

    /**
     * Finishes the flow by telling the onboarding
     */
    private fun finishFlow() {
        // This runs every time the flow finishes, including when the phone permission was never in
        // the list.
        PermissionHelper.markPhoneCallDialogShown()
        advanceOnboarding()
    }

    /**
     * Receives the result of the requested permissions and records them
     * @param requestCode The request code for the permission
     * @param permissions The permissions evaluated
     * @param grantResults The grant results for the corresponding permissions
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Every request in this class uses LOCATION_CODE, even for non-location permissions, so
        // all results pass through this check. Results with other codes are ignored.
        if (requestCode == LOCATION_CODE) {
            permissions.indices.forEach { i ->
                val permission = permissions[i]
                // grantResults is indexed in step with permissions. Each pair is reported to three
                // sinks in turn, followed by a log line showing YES only for PERMISSION_GRANTED.
                val permissionResult = grantResults[i]
                PermissionTracker.handlePermissionResult(permission, permissionResult)
                onboardingPermissionsAnalogueRecorder.onPermissionResult(permission, permissionResult)
                PermissionHelper.onPermissionResult(permission, permissionResult)
                Logger.logFormatted(
                    "Permission: %s - Permission Granted: %s",
                    permission, if (permissionResult == PackageManager.PERMISSION_GRANTED) "YES" else "NO"
                )
            }
        }
    }


    /**
     * Informs the onboarding flow that it has to move forward either showing new dialogs
     * or moving forward
     */
    fun advanceOnboarding() {
        //Mark the intro as shown
        markIntroShown()
        // The intro is marked as shown before this check, so it stays marked whichever branch
        // runs. Activation complete is tracked only when the icon change dialog will not be shown.
        val shouldShowEnhancement = IconChangeDialogPolicy.shouldShowDialog()
        when {
            shouldShowEnhancement -> permissionsSetupViewInterface.hideCards()
            else -> {
                //Track activation complete here that it is when the flow has already finished
                PermissionTracker.trackActivationComplete()
                permissionsSetupViewInterface.notifyPanesChanged()
            }
        }
    }

    /**
     * Determines if the battery optimization should be shown
     * @return
     * TRUE: If battery whitelisting is turned on and the dialog was not shown yet. FALSE otherwise
     */
    private fun shouldShowBatteryOptimization(): Boolean{
        // Both conditions must hold: the personalization flag is one, and the dialog has not yet
        // been marked shown by batteryOptimizationCallback.
        return personalization.batteryWhitelisting.enable.isOne()
                && !AppPreferences.getBoolean("batteryOptimizationDialogShown", false)
    }

    /**
     * Prepares and shows the permission screen based on the permissions still pending list
     * @param firstTime boolean indicating if this is the first time showing permissions screen
     * or if the user came back from another permission
     */
    private fun showPermissionScreen(firstTime: Boolean) {
        // On first entry, the get-started screen is shown instead of the first permission, and the
        // pending permissions are reported to the tracker once.
        if (firstTime) {
            //Track the permissions still pending
            PermissionTracker.checkPermissions(permissions.toTypedArray())
            //Show the get started screen
            showPermissionPane(
                GET_STARTED_SCREEN, sdkLevel, personalization.colourScheme.action,
                actionButtonCallback = ::getStartedCallback,
                standardLinkCallback = {},
                complete = ::complete
            )
        } else {
            when {
                permissions.size >= 1 -> showPermissionPane(
                    permissions.first(), sdkLevel, personalization.colourScheme.action,
                    actionButtonCallback = ::requestPermissionCallback,
                    standardLinkCallback = ::doThisLaterCallback,
                    complete = ::complete
                )
                //No permissions left: show the battery optimization prompt if it is the next one
                else -> showBatteryOptimizationIfPending()
            }
        }
    }

    /**
     * Shows the battery optimization screen if it is the next user prompt
     */
    private fun showBatteryOptimizationIfPending() {
        // This is non-empty here, because updatePermissionState finishes the flow when both lists
        // are empty. Any prompt other than battery optimization at the head renders nothing.
        if (userPrompts.first() == BATTERY_OPTIMIZATION_SCREEN) {
            showPermissionPane(
                BATTERY_OPTIMIZATION_SCREEN, sdkLevel, personalization.colourScheme.action,
                actionButtonCallback = ::batteryOptimizationCallback,
                standardLinkCallback = {},
                complete = ::complete
            )
        }
    }

    /**
     * Generates the Title & Body pane and action button + do this later corresponding
     * @param permissionFlowScreen: The GET_STARTED_SCREEN or a specific permission screen
     * @param deviceSdkLevel: Current device SDK level
     * @param buttonColor: The hex color to be set for the button so it's same as personalization settings
     * @param actionButtonCallback: The action button callback
     * @param standardLinkCallback: The standard link callback
     * @param complete: Callback to make the fragment to do an action with the generated panes
     */
    fun showPermissionPane(
        permissionFlowScreen: String, deviceSdkLevel: Int, buttonColor: String,
        actionButtonCallback: () -> Unit, standardLinkCallback: () -> Unit,
        complete: (TitleBodyOptionalImagePaneData, ActionButtonPaneData, StandardLinkPaneData) -> Unit
    ) {

        //Choose the screen according to the type
        when (permissionFlowScreen) {
            //Physical Activity Screen
            Manifest.permission.ACTIVITY_RECOGNITION -> {
                // buttonColor is expected as hex digits without '#'; for example "1A2B3C" becomes
                // "#1A2B3C". A malformed value makes Color.parseColor throw
                // IllegalArgumentException. A screen value that matches no branch renders nothing.
                showActivityRecognitionPane(Color.parseColor("#$buttonColor"), actionButtonCallback,
                    standardLinkCallback, complete = { pane1, pane2, pane3 ->
                        complete(pane1, pane2, pane3)
                    })
            }
            //Phone Screen
            Manifest.permission.READ_PHONE_STATE -> {
                showPhonePane(Color.parseColor("#$buttonColor"), actionButtonCallback,
                    standardLinkCallback, complete = { pane1, pane2, pane3 ->
                        complete(pane1, pane2, pane3)
                    }
                )
            }
            //Location Screen
            Manifest.permission.ACCESS_FINE_LOCATION -> {
                showFineLocationFlow(
                    deviceSdkLevel,
                    Color.parseColor("#$buttonColor"),
                    actionButtonCallback,
                    standardLinkCallback,
                    complete = { pane1, pane2, pane3 ->
                        complete(pane1, pane2, pane3)
                    })
            }
            //Background Location Screen
            Manifest.permission.ACCESS_BACKGROUND_LOCATION -> {
                // This is reached only when background location is the head of the list. On
                // Android 10 it is normally merged into the fine location request instead, by
                // addBackgroundLocationIfNeeded.
                showBackgroundLocationFlow(
                    deviceSdkLevel,
                    Color.parseColor("#$buttonColor"),
                    actionButtonCallback,
                    standardLinkCallback,
                    complete = { pane1, pane2, pane3 ->
                        complete(pane1, pane2, pane3)
                    })
            }
            //Notifications screen
            Manifest.permission.POST_NOTIFICATIONS -> {
                showNotificationPane(Color.parseColor("#$buttonColor"), actionButtonCallback,
                    standardLinkCallback, complete = { pane1, pane2, pane3 ->
                        complete(pane1, pane2, pane3)
                    }
                )
            }
            //Get started screen
            GET_STARTED_SCREEN -> {
                showGetStartedPane(Color.parseColor("#$buttonColor"), actionButtonCallback,
                    standardLinkCallback, complete = { pane1, pane2, pane3 ->
                        complete(pane1, pane2, pane3)
                    }
                )
            }
            //Battery Optimization
            BATTERY_OPTIMIZATION_SCREEN -> {
                showBatteryOptimizationPane(Color.parseColor("#$buttonColor"), actionButtonCallback,
                    standardLinkCallback, complete = { pane1, pane2, pane3 ->
                        complete(pane1, pane2, pane3)
                    }
                )
            }
        }
    }

    /**
     * Shows the physical activity screen
     */
    private fun showActivityRecognitionPane(
        buttonColor: Int, actionButtonCallback: () -> Unit,
        standardLinkCallback: () -> Unit,
        complete: (TitleBodyOptionalImagePaneData, ActionButtonPaneData, StandardLinkPaneData) -> Unit
    ) {
        val title = GarlaDexApp.getInstance().resources.getString(R.string.enablePhysicalActivity)
        val body = GarlaDexApp.getInstance().resources.getString(R.string.pleaseSelectAllow)
        val titleBodyPane = TitleBodyOptionalImagePaneData(
            R.drawable.ic_permissions_physical_activity,
            title,
            body,
            Gravity.START
        )
        val actionButtonPane = ActionButtonPaneData(
            GarlaDexApp.getInstance().resources.getString(R.string.enableCapitals),
            buttonColor,
            true,
            GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp),
            GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp),
            actionButtonCallback
        )
        // An empty label with color 0 and false makes the link pane carry no text on this screen.
        // The link callback is still passed in.
        val standardLinkPane = StandardLinkPaneData("",
            0,
            standardLinkCallback,
            false
        )
        //Give the panes
        complete(titleBodyPane, actionButtonPane, standardLinkPane)
        onboardingPermissionsAnalogueRecorder.viewPhysicalActivityScreen()
    }

    /**
     * Shows the location screen asking to allow all the time (Android 10)
     */
    private fun showAlwaysAllowLocationPane(
        buttonColor: Int, actionButtonCallback: () -> Unit,
        standardLinkCallback: () -> Unit,
        complete: (TitleBodyOptionalImagePaneData, ActionButtonPaneData, StandardLinkPaneData) -> Unit
    ) {
        val title = GarlaDexApp.getInstance().resources.getString(R.string.enableLocationAccess)
        val body = GarlaDexApp.getInstance().resources.getString(R.string.pleaseSelectAllowAllTheTime)
        val titleBodyPane = TitleBodyOptionalImagePaneData(
            R.drawable.ic_permissions_location_allow_all_the_time,
            title,
            body,
            Gravity.START
        )

        val actionButtonPane = ActionButtonPaneData(
            GarlaDexApp.getInstance().resources.getString(R.string.enableCapitals),
            buttonColor,
            true,
            GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp),
            GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp),
            actionButtonCallback
        )
        val standardLinkPane = StandardLinkPaneData("",
            0,
            standardLinkCallback,
            false
        )
        //Give the panes
        complete(titleBodyPane, actionButtonPane, standardLinkPane)
    }

    /*Shows the location screen asking for "while using" access (Android 11)*/
    private fun showWhileUsingLocationPane(
        buttonColor: Int, actionButtonCallback: () -> Unit,
        standardLinkCallback: () -> Unit,
        complete: (TitleBodyOptionalImagePaneData, ActionButtonPaneData, StandardLinkPaneData) -> Unit
    ) {
        var title = GarlaDexApp.getInstance().resources.getString(R.string.enableLocationAccess)
        var body = GarlaDexApp.getInstance().resources.getString(R.string.pleaseSelectWhileUsing)
        val titleBodyPane = TitleBodyOptionalImagePaneData(
            R.drawable.ic_permissions_location_while_using,
            title,
            body,
            Gravity.START
        )
        val actionButtonPane = ActionButtonPaneData(
            GarlaDexApp.getInstance().resources.getString(R.string.enableCapitals),
            buttonColor,
            true,
            GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp),
            GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp),
            actionButtonCallback
        )
        val standardLinkPane = StandardLinkPaneData("",
            0,
            standardLinkCallback,
            false
        )
        //Give the panes
        complete(titleBodyPane, actionButtonPane, standardLinkPane)
    }

    /*show apps' foreground location permission*/
    private fun showPreciseLocationPane(
        buttonColor: Int, actionButtonCallback: () -> Unit,
        standardLinkCallback: () -> Unit,
        complete: (TitleBodyOptionalImagePaneData, ActionButtonPaneData, StandardLinkPaneData) -> Unit
    ) {
        val title = GarlaDexApp.getInstance().resources.getString(R.string.enableLocationAccess)
        val body = GarlaDexApp.getInstance().resources.getString(R.string.pleaseSelectPreciseWhileUsing)
        val titleBodyPane = TitleBodyOptionalImagePaneData(
            R.drawable.ic_foreground_location_permission_a12,
            title,
            body,
            Gravity.START
        )
        val actionButtonPane = ActionButtonPaneData(
            GarlaDexApp.getInstance().resources.getString(R.string.enableCapitals),
            buttonColor,
            true,
            GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp),
            GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp),
            actionButtonCallback
        )
        val standardLinkPane = StandardLinkPaneData("",
            0,
            standardLinkCallback,
            false
        )
        //Give the panes
        complete(titleBodyPane, actionButtonPane, standardLinkPane)
    }

    /*show location permission screen*/
    private fun showAllowLocationPane(
        buttonColor: Int, actionButtonCallback: () -> Unit,
        standardLinkCallback: () -> Unit,
        complete: (TitleBodyOptionalImagePaneData, ActionButtonPaneData, StandardLinkPaneData) -> Unit
    ) {
        val title = GarlaDexApp.getInstance().resources.getString(R.string.enableLocationAccess)
        val body = GarlaDexApp.getInstance().resources.getString(R.string.pleaseSelectAllowLocationAccess)
        val titleBodyPane = TitleBodyOptionalImagePaneData(
            R.drawable.ic_permissions_location_allow,
            title,
            body,
            Gravity.START
        )
        val actionButtonPane = ActionButtonPaneData(
            GarlaDexApp.getInstance().resources.getString(R.string.enableCapitals),
            buttonColor,
            true,
            GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp),
            GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp),
            actionButtonCallback
        )
        val standardLinkPane = StandardLinkPaneData("",
            0,
            standardLinkCallback,
            false
        )
        //Give the panes
        complete(titleBodyPane, actionButtonPane, standardLinkPane)
    }

    /**
     * Show battery optimization screen
     */
    private fun showBatteryOptimizationPane(
        buttonColor: Int, actionButtonCallback: () -> Unit,
        standardLinkCallback: () -> Unit,
        complete: (TitleBodyOptionalImagePaneData, ActionButtonPaneData, StandardLinkPaneData) -> Unit
    ) {
        val title = GarlaDexApp.getInstance().resources.getString(R.string.improveYourExperience)
        val body = GarlaDexApp.getInstance().resources.getString(R.string.toAccuratelyRecord)
        val titleBodyPane = TitleBodyOptionalImagePaneData(
            R.drawable.ic_permissions_battery_optimization,
            title,
            body,
            Gravity.START
        )
        val actionButtonPane = ActionButtonPaneData(
            GarlaDexApp.getInstance().resources.getString(R.string.enableCapitals),
            buttonColor,
            true,
            GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp),
            GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp),
            actionButtonCallback
        )
        val standardLinkPane = StandardLinkPaneData(
            //Omitted text
            "",
            //Omitted color
            0,
            standardLinkCallback,
            false
        )
        //Give the panes
        complete(titleBodyPane, actionButtonPane, standardLinkPane)
        onboardingPermissionsAnalogueRecorder.viewBatteryOptimizationScreen()
    }

    /**
     * Shows the fine location flow that may contain approximate location or not
     * depending on the SDK level of the device
     * @param deviceSdkLevel OS SDK level
     */
    private fun showFineLocationFlow(
        deviceSdkLevel: Int, buttonColor: Int, actionButtonCallback: () -> Unit,
        standardLinkCallback: () -> Unit,
        complete: (TitleBodyOptionalImagePaneData, ActionButtonPaneData, StandardLinkPaneData) -> Unit
    ) {
        when {
            // Android 12 and higher get the precise screen, 11 gets the while-using screen, 10
            // gets the allow-all-the-time screen, and anything lower gets the plain allow screen.
            // The location view event is recorded in every case.
            deviceSdkLevel >= Build.VERSION_CODES.S -> showPreciseLocationPane(
                buttonColor, actionButtonCallback,
                standardLinkCallback, complete = { pane1, pane2, pane3 ->
                    complete(pane1, pane2, pane3)
                }
            )
            deviceSdkLevel == Build.VERSION_CODES.R -> showWhileUsingLocationPane(
                buttonColor, actionButtonCallback,
                standardLinkCallback, complete = { pane1, pane2, pane3 ->
                    complete(pane1, pane2, pane3)
                }
            )
            deviceSdkLevel == Build.VERSION_CODES.Q -> showAlwaysAllowLocationPane(
                buttonColor, actionButtonCallback,
                standardLinkCallback, complete = { pane1, pane2, pane3 ->
                    complete(pane1, pane2, pane3)
                }
            )
            else -> showAllowLocationPane(
                buttonColor, actionButtonCallback,
                standardLinkCallback, complete = { pane1, pane2, pane3 ->
                    complete(pane1, pane2, pane3)
                }
            )
        }
        onboardingPermissionsAnalogueRecorder.viewLocationScreen()
    }

    /**
     * Shows the background location screen for Android 10 and up
     * @param deviceSdkLevel OS SDK level
     */
    fun showBackgroundLocationFlow(
        deviceSdkLevel: Int, buttonColor: Int, actionButtonCallback: () -> Unit,
        standardLinkCallback: () -> Unit,
        complete: (TitleBodyOptionalImagePaneData, ActionButtonPaneData, StandardLinkPaneData) -> Unit
    ) {
        //Either update background screen or Update "Precise screen"

        when {
            // Only Android 10 and higher produce panes here. On lower levels, nothing is rendered,
            // but the view event below is still recorded.
            deviceSdkLevel >= Build.VERSION_CODES.S -> showUpdatePreciseLocationPane(
                buttonColor, actionButtonCallback,
                standardLinkCallback, complete = { pane1, pane2, pane3 ->
                    complete(pane1, pane2, pane3)
                }
            )
            deviceSdkLevel == Build.VERSION_CODES.R -> showUpdateBackgroundLocationPane(
                buttonColor, actionButtonCallback,
                standardLinkCallback, complete = { pane1, pane2, pane3 ->
                    complete(pane1, pane2, pane3)
                }
            )
            deviceSdkLevel == Build.VERSION_CODES.Q -> showAlwaysAllowLocationPane(
                buttonColor, actionButtonCallback,
                standardLinkCallback, complete = { pane1, pane2, pane3 ->
                    complete(pane1, pane2, pane3)
                }
            )
        }
        // This is recorded whether or not a pane was rendered.
        onboardingPermissionsAnalogueRecorder.viewBackgroundLocationScreen()
    }

    /**
     * Update background location screen
     */
    fun showUpdateBackgroundLocationPane(
        buttonColor: Int, actionButtonCallback: () -> Unit,
        standardLinkCallback: () -> Unit,
        complete: (TitleBodyOptionalImagePaneData, ActionButtonPaneData, StandardLinkPaneData) -> Unit
    ) {
        val title = GarlaDexApp.getInstance().resources.getString(R.string.updateLocationPermission)
        val body = GarlaDexApp.getInstance().resources.getString(R.string.dueToAndroidLocation)
        val titleBodyPane = TitleBodyOptionalImagePaneData(
            R.drawable.ic_permissions_location_allow_all_the_time,
            title,
            body,
            Gravity.START
        )
        // The label is uppercased with the device locale, so the result follows locale casing
        // rules.
        val actionButtonPane = ActionButtonPaneData(
            GarlaDexApp.getInstance().resources.getString(R.string.goToAppInfo).uppercase(Locale.getDefault()),
            buttonColor,
            true,
            GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp),
            GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp),
            actionButtonCallback
        )
        // Unlike the other screens, these update screens show a visible "do this later" link,
        // which leads to doThisLaterCallback.
        val standardLinkPane = StandardLinkPaneData(
            GarlaDexApp.getInstance().resources.getString(R.string.do_this_later).uppercase(Locale.getDefault()),
            buttonColor,
            standardLinkCallback,
            true
        )
        //Give the panes
        complete(titleBodyPane, actionButtonPane, standardLinkPane)
    }

    /**
     * Update precise location screen
     */
    fun showUpdatePreciseLocationPane(
        buttonColor: Int, actionButtonCallback: () -> Unit,
        standardLinkCallback: () -> Unit,
        complete: (TitleBodyOptionalImagePaneData, ActionButtonPaneData, StandardLinkPaneData) -> Unit
    ) {
        val title = GarlaDexApp.getInstance().resources.getString(R.string.updateLocationPermission)
        val body = GarlaDexApp.getInstance().resources.getString(R.string.dueToAndroidLocationPrecise)
        val titleBodyPane = TitleBodyOptionalImagePaneData(
            R.drawable.ic_location_permission_a12,
            title,
            body,
            Gravity.START
        )
        val actionButtonPane = ActionButtonPaneData(
            GarlaDexApp.getInstance().resources.getString(R.string.goToAppInfo).uppercase(Locale.getDefault()),
            buttonColor,
            true,
            GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp),
            GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp),
            actionButtonCallback
        )
        val standardLinkPane = StandardLinkPaneData(
            GarlaDexApp.getInstance().resources.getString(R.string.do_this_later).uppercase(Locale.getDefault()),
            buttonColor,
            standardLinkCallback,
            true
        )
        //Give the panes
        complete(titleBodyPane, actionButtonPane, standardLinkPane)
    }

    /**
     * Shows the notification screen
     */
    private fun showNotificationPane(
        buttonColor: Int, actionButtonCallback: () -> Unit,
        standardLinkCallback: () -> Unit,
        complete: (TitleBodyOptionalImagePaneData, ActionButtonPaneData, StandardLinkPaneData) -> Unit
    ) {
        // The leading newline adds a blank line above the title.
        val title = "\n" + GarlaDexApp.getInstance().resources.getString(R.string.enableNotifications)
        val body = GarlaDexApp.getInstance().resources.getString(R.string.makeTheMostOutOfYourDrives)
        val titleBodyPane = TitleBodyOptionalImagePaneData(
            R.drawable.ic_permissions_notification_android_13,
            title,
            body,
            Gravity.START
        )
        val actionButtonPane = ActionButtonPaneData(
            GarlaDexApp.getInstance().resources.getString(R.string.enableCapitals),
            buttonColor,
            true,
            GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp),
            GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp),
            actionButtonCallback
        )
        val standardLinkPane = StandardLinkPaneData("",
            0,
            standardLinkCallback,
            false
        )
        //Give the panes
        complete(titleBodyPane, actionButtonPane, standardLinkPane)
        onboardingPermissionsAnalogueRecorder.viewNotificationScreen()
    }

    /**
     * Shows the phone activity screen
     */
    private fun showPhonePane(
        buttonColor: Int, actionButtonCallback: () -> Unit,
        standardLinkCallback: () -> Unit,
        complete: (TitleBodyOptionalImagePaneData, ActionButtonPaneData, StandardLinkPaneData) -> Unit
    ) {
        val title = GarlaDexApp.getInstance().resources.getString(R.string.enablePhoneActivity)
        val body = GarlaDexApp.getInstance().resources.getString(R.string.toHelpPreventDistractedDriving)
        val titleBodyPane = TitleBodyOptionalImagePaneData(
            R.drawable.ic_permissions_phone_activity,
            title,
            body,
            Gravity.START
        )
        val actionButtonPane = ActionButtonPaneData(
            GarlaDexApp.getInstance().resources.getString(R.string.enableCapitals),
            buttonColor,
            true,
            GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp),
            GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp),
            actionButtonCallback
        )

        val standardLinkPane = StandardLinkPaneData("",
            0,
            standardLinkCallback,
            false
        )
        //Give the panes
        complete(titleBodyPane, actionButtonPane, standardLinkPane)
        onboardingPermissionsAnalogueRecorder.viewPhoneScreen()
    }

    /**
     * Shows the get started screen
     */
    private fun showGetStartedPane(
        buttonColor: Int, actionButtonCallback: () -> Unit,
        standardLinkCallback: () -> Unit,
        complete: (TitleBodyOptionalImagePaneData, ActionButtonPaneData, StandardLinkPaneData) -> Unit
    ) {
        //Create the panes
        val title = GarlaDexApp.getInstance().resources.getString(R.string.letsGetSetup)
        val body = GarlaDexApp.getInstance().resources.getString(R.string.forTheAppToWork)
        val titleBodyPane = TitleBodyOptionalImagePaneData(
            R.drawable.ic_permissions_lets_get_set_up,
            title,
            body,
            Gravity.START
        )
        val actionButtonPane = ActionButtonPaneData(
            GarlaDexApp.getInstance().resources.getString(R.string.continueCapitals),
            buttonColor,
            true,
            GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp),
            GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp),
            actionButtonCallback
        )
        val standardLinkPane = StandardLinkPaneData("",
            0,
            standardLinkCallback,
            false
        )
        //Give the panes
        complete(titleBodyPane, actionButtonPane, standardLinkPane)

        //Record after all the screens are added
        onboardingPermissionsAnalogueRecorder.viewPermissionGetStartedScreen()
    }

    /*Use this function to build the array list of permissions when required*/
    fun buildPermissionList(isPhoneActivityEnabled: Boolean, sdkLevel: Int): ArrayList<String> {
        // The order here sets the order of the screens. Example: on Android 13 with phone activity
        // enabled, the list is [ACTIVITY_RECOGNITION, FINE, BACKGROUND, POST_NOTIFICATIONS,
        // READ_PHONE_STATE]. On Android 9 without it, the list is just [FINE].
        val permissionsList = arrayListOf<String>()
        // Build list of permissions to ask based on Android version
        if (sdkLevel >= Build.VERSION_CODES.Q) {
            permissionsList.add(Manifest.permission.ACTIVITY_RECOGNITION)
        }

        permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION)
        // Background location must come directly after fine location, because
        // addBackgroundLocationIfNeeded only looks at index 1 once fine location is at the head.
        if (sdkLevel >= Build.VERSION_CODES.Q) {
            permissionsList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }
        if (sdkLevel >= Build.VERSION_CODES.TIRAMISU) {
            permissionsList.add(Manifest.permission.POST_NOTIFICATIONS)
        }
        if (isPhoneActivityEnabled) {
            permissionsList.add(Manifest.permission.READ_PHONE_STATE)
        }
        return permissionsList
    }

    fun getBatteryOptimizationPrompts(): ArrayList<String> {
        val arrayList = arrayListOf<String>()
        // This returns either an empty list or a list with exactly one entry.
        if (shouldShowBatteryOptimization()) {
            arrayList.add(BATTERY_OPTIMIZATION_SCREEN)
        }
        return arrayList
    }

    /*Returns a new list with the permissions that are not granted yet*/
    fun filterGrantedPermissions(permissions: ArrayList<String>): ArrayList<String> {
        // This keeps only the permissions that are not granted, in their original order. A new
        // list is returned and the argument is left unchanged.
        return permissions.filter {
            !PermissionHelper.checkPermission(it)
        } as ArrayList<String>
    }

    /*get required permissions: */
    fun getRequiredPermissions(): ArrayList<String> {
        // The phone permission is included only while the phone call dialog should still be shown.
        // finishFlow marks that dialog as shown.
        val list = buildPermissionList(PermissionHelper.shouldShowPhoneCallDialog(), sdkLevel)
        return filterGrantedPermissions(list)
    }

    fun recordBatteryOptimization(isOptimized: Boolean) {
        // This only records the result. Moving the flow forward is handled by
        // onBatteryOptimizationResult.
        onboardingPermissionsAnalogueRecorder.tapBatteryOptimizationAction(isOptimized)
    }
}
