/*
 * Builds the content of an error screen for a numbered problem type and closes that screen once a
 * diagnostic check reports the problem gone. showScreen stores the type, picks one message pane
 * and at most one action button, and hands both to the view through showPanes as two lists of
 * CardData. The builders read strings and dimensions from GarlaDexApp resources and the button
 * colour from the remote config. Each button's click lambda calls back into the view.
 * dispatchScreenAction later reads the stored type and runs the matching check, which calls
 * dismiss only when that check returns true.
 */
package app.somethingwentwrong

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.text.Spanned
import app.cards2.CardData
import app.cards3.ActionButtonPaneData
import app.cards3.SomethingWentWrongPaneData
import app.diagnostics.DiagnosticsChecker
import app.format.HtmlConverter
import app.format.PermissionHelper
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import log.Logger

/**
 * Holds its view for its whole lifetime; every button callback, pane hand-off and dismissal goes
 * through it.
 */
class SomethingWentWrongPresenter constructor(
    private val view: SomethingWentWrongView
) {

    /**
     * Starts at -1, which no branch matches, so dispatchScreenAction only logs an error until
     * showScreen has stored a type. Type 4 is unmatched in both when blocks as well.
     */
    @SuppressLint("WrongConstant")
    private var screenType: Int = -1
    // Never set, so panes built with it show no image
    private val imageResId = 0

    // Closes the screen once the problem behind the current screen type has been resolved
    @SuppressLint("WrongConstant")
    fun dispatchScreenAction() {
        // Each number pairs with the same number in showScreen: 1 checks location enabled, 2
        // location permission, 3 storage, 5 battery level, 6 Google Play services availability and
        // 7 activity recognition permission.
        when (screenType) {
            1 -> dismissIfFixed()
            2 -> dismissIfGooglePlayReady()
            3 -> dismissIfBackgroundAllowed()
            5 -> dismissIfLocationServicesEnabled()
            6 -> dismissIfPowerSaveOff()
            7 -> dismissIfPermitted()
            else -> Logger.e(
                "Incorrect %s option passed to Presenter", SomethingWentWrongFragment::class.java.simpleName
            )

        }

    }

    /**
     * Storage pane with the HTML instruction as its first message and an empty second message;
     * both image slots take imageResId.
     */
    fun buildDeviceStoragePane(): SomethingWentWrongPaneData {
        val title = GarlaDexApp.getInstance().resources
            .getString(R.string.somethingWentWrongTitle)
        val htmlConverter = HtmlConverter()
        val msg1 = htmlConverter.toSpanned(
            GarlaDexApp.getInstance().resources
                .getString(R.string.deviceStorageInstruction)
        )
        val drawable1 = imageResId
        // Converting an empty string leaves the second message slot with no text.
        val msg2 = HtmlConverter().toSpanned("")
        val drawable2 = imageResId
        return SomethingWentWrongPaneData(
            title, msg1,
            drawable1, msg2, drawable2
        )
    }
    fun buildGoToSettingsButton(): ActionButtonPaneData {
        // parseColor throws IllegalArgumentException when the remote config action value, after
        // the added #, is not a colour such as #RRGGBB or #AARRGGBB, so a bad config value makes
        // all four button builders fail.
        val backgroundColour = Color.parseColor(
            "#" + GarlaDexApp.getRemoteConfig().colourScheme.action
        )
        val title = GarlaDexApp.getInstance().resources
            .getString(R.string.goToSettings)
        // Minimum width and height both come from the same 48dp dimension, converted to whole
        // pixels for the current screen density.
        val minButtonHeight = GarlaDexApp.getInstance().resources
            .getDimensionPixelSize(R.dimen.dimen_48dp)
        val minButtonWidth = GarlaDexApp.getInstance().resources
            .getDimensionPixelSize(R.dimen.dimen_48dp)
        val isButtonEnabled = true
        // The lambda is only stored here; the storage settings open through the view when the
        // button is clicked.
        val onClickCallback = { view.openInternalStorageSettings() }
        return ActionButtonPaneData(
            title, backgroundColour, isButtonEnabled,
            minButtonHeight, minButtonWidth, onClickCallback
        )
    }


    /**
     * Shown for type 1 alongside the fix settings button, with the same empty second message and
     * image slots as the storage pane.
     */
    fun buildLocationServicesPane(): SomethingWentWrongPaneData {
        val title = GarlaDexApp.getInstance().resources
            .getString(R.string.somethingWentWrongTitle)
        val htmlConverter = HtmlConverter()
        val msg1 = htmlConverter.toSpanned(
            GarlaDexApp.getInstance().resources
                .getString(R.string.locationServicesInstruction)
        )
        val drawable1 = imageResId
        val msg2 = HtmlConverter().toSpanned("")
        val drawable2 = imageResId
        return SomethingWentWrongPaneData(
            title, msg1, drawable1, msg2,
            drawable2
        )
    }

    /**
     * Shown for type 5 with no button, so clearing this screen depends entirely on the battery
     * level check.
     */
    fun buildBatteryPane(): SomethingWentWrongPaneData {
        val title = GarlaDexApp.getInstance().resources
            .getString(R.string.somethingWentWrongTitle)
        val msg1 = buildBatteryInstruction()
        val drawable1 = imageResId
        val msg2 = HtmlConverter().toSpanned("")
        val drawable2 = imageResId
        return SomethingWentWrongPaneData(
            title, msg1, drawable1, msg2, drawable2
        )
    }




    /**
     * Reads the configured minimum unplugged battery level and chooses between two format strings,
     * passing every number as a string argument.
     */
    fun buildBatteryInstruction(): Spanned {
        val driveConfiguration = GarlaDexApp.getRemoteConfig().drivingEngineConfiguration
        val minBatteryLevelUnPlugged = driveConfiguration.minBatteryLevelWhileUnPlugged
        // A configured value of 5 fills batteryInstruction with "5" alone; any other value, for
        // example 15, fills batteryWhenChargingInstruction with "15" and then the fixed "5".
        return if (minBatteryLevelUnPlugged == 5) {
            HtmlConverter().toSpanned(
                java.lang.String.format(
                    GarlaDexApp.getInstance()
                        .getResources().getString(R.string.batteryInstruction),
                    minBatteryLevelUnPlugged.toString()
                )
            )
        } else {
            HtmlConverter().toSpanned(
                java.lang.String.format(
                    GarlaDexApp.getInstance()
                        .getResources().getString(R.string.batteryWhenChargingInstruction),
                    minBatteryLevelUnPlugged.toString(),
                    "5"
                )
            )
        }
    }
    /**
     * Shown for type 6 with the enable services button.
     */
    fun buildGooglePlayServicesPane(): SomethingWentWrongPaneData {
        val title = GarlaDexApp.getInstance().resources
            .getString(R.string.somethingWentWrongTitle)
        val htmlConverter = HtmlConverter()
        val msg1 = htmlConverter.toSpanned(
            GarlaDexApp.getInstance().resources
                .getString(R.string.googlePlayServicesInstruction)
        )
        val drawable1 = imageResId
        val msg2 = HtmlConverter().toSpanned("")
        val drawable2 = imageResId
        return SomethingWentWrongPaneData(
            title, msg1, drawable1, msg2,
            drawable2
        )
    }

    fun buildEnableServicesButton(): ActionButtonPaneData {
        val backgroundColour = Color.parseColor(
            "#" + GarlaDexApp.getRemoteConfig().colourScheme.action
        )
        val title = GarlaDexApp.getInstance().resources
            .getString(R.string.enableServices)
        val minButtonHeight = GarlaDexApp.getInstance().resources
            .getDimensionPixelSize(R.dimen.dimen_48dp)
        val minButtonWidth = GarlaDexApp.getInstance().resources
            .getDimensionPixelSize(R.dimen.dimen_48dp)
        val isButtonEnabled = true
        // A click opens Google Play services settings through the view.
        val onClickCallback = { view.openGooglePlayServicesSettings() }
        return ActionButtonPaneData(
            title, backgroundColour, isButtonEnabled,
            minButtonHeight, minButtonWidth, onClickCallback
        )
    }

    /**
     * Shared by types 2 and 7; a click opens the app's settings page through the view.
     */
    fun buildAppInfoButton(): ActionButtonPaneData {
        val backgroundColour = Color.parseColor(
            "#" + GarlaDexApp.getRemoteConfig().colourScheme.action
        )
        val title = GarlaDexApp.getInstance().resources
            .getString(R.string.goToAppInfo)
        val minButtonHeight = GarlaDexApp.getInstance().resources
            .getDimensionPixelSize(R.dimen.dimen_48dp)
        val minButtonWidth = GarlaDexApp.getInstance().resources
            .getDimensionPixelSize(R.dimen.dimen_48dp)
        val isButtonEnabled = true
        val onClickCallback = { view.openAppSettings() }
        return ActionButtonPaneData(
            title, backgroundColour, isButtonEnabled,
            minButtonHeight, minButtonWidth, onClickCallback
        )
    }

    /**
     * Used for type 1; although titled fix settings, a click opens the location settings.
     */
    fun buildFixSettingsButton(): ActionButtonPaneData {
        val backgroundColour = Color.parseColor(
            "#" + GarlaDexApp.getRemoteConfig().colourScheme.action
        )
        val title = GarlaDexApp.getInstance().resources
            .getString(R.string.fixSettings)
        val minButtonHeight = GarlaDexApp.getInstance().resources
            .getDimensionPixelSize(R.dimen.dimen_48dp)
        val minButtonWidth = GarlaDexApp.getInstance().resources
            .getDimensionPixelSize(R.dimen.dimen_48dp)
        val isButtonEnabled = true
        val onClickCallback = { view.openLocationSettings() }
        return ActionButtonPaneData(
            title, backgroundColour, isButtonEnabled,
            minButtonHeight, minButtonWidth, onClickCallback
        )
    }

    /**
     * Both messages come from resources. The first image is fixed, and the second depends on the
     * API level of the running device.
     */
    fun buildLocationPermissionPane(): SomethingWentWrongPaneData {
        val title = GarlaDexApp.getInstance().resources
            .getString(R.string.somethingWentWrongTitle)
        val htmlConverter = HtmlConverter()
        val msg1 = htmlConverter.toSpanned(
            GarlaDexApp.getInstance().resources
                .getString(R.string.locationPermissionInstruction)
        )
        val followupHtmlConverter = HtmlConverter()
        val msg2 = followupHtmlConverter.toSpanned(
            GarlaDexApp.getInstance().resources
                .getString(R.string.locationPermissionFollowupInstruction)
        )
        val drawable1 = R.drawable.app_info_permissions
        val drawable2 = getLocationPermissionIcon(Build.VERSION.SDK_INT)
        return SomethingWentWrongPaneData(title, msg1, drawable1, msg2, drawable2)
    }

    /**
     * Level 31 or higher, for example 33, gives the Android 12 icon; 30 gives the Android 11 icon;
     * 29 gives permissions_location; 28 or lower falls through to android_no_location.
     */
    fun getLocationPermissionIcon(apiLevel: Int): Int {
        return if (apiLevel >= Build.VERSION_CODES.S) {
            R.drawable.ic_permissions_location_android_12
        } else if (apiLevel == Build.VERSION_CODES.R) {
            R.drawable.permissions_location_android_11
        } else if (apiLevel == Build.VERSION_CODES.Q) {
            R.drawable.permissions_location
        } else {
            R.drawable.android_no_location
        }
    }

    /**
     * Like the location permission pane, except that its second image is fixed whatever the API
     * level.
     */
    fun buildPhysicalActivityPane(): SomethingWentWrongPaneData {
        val title = GarlaDexApp.getInstance().resources
            .getString(R.string.somethingWentWrongTitle)
        val htmlConverter = HtmlConverter()
        val msg1 = htmlConverter.toSpanned(
            GarlaDexApp.getInstance().resources
                .getString(R.string.physicalActivityInstruction)
        )
        val followupHtmlConverter = HtmlConverter()
        val msg2 = followupHtmlConverter.toSpanned(
            GarlaDexApp.getInstance().resources
                .getString(R.string.physicalActivityFollowupInstruction)
        )
        val drawable1 = R.drawable.app_info_permissions
        val drawable2 = R.drawable.permissions_allow_deny_q
        return SomethingWentWrongPaneData(
            title, msg1, drawable1, msg2,
            drawable2
        )
    }


    public fun showScreen(screenType: Int) {
        var panes: SomethingWentWrongPaneData
        var button: ActionButtonPaneData?
        this.screenType = screenType
        when (screenType) {
            1 -> {
                panes = buildLocationServicesPane()
                button = buildFixSettingsButton()
            }
            2 -> {
                panes = buildLocationPermissionPane()
                button = buildAppInfoButton()
            }
            3 -> {
                panes = buildDeviceStoragePane()
                button = buildGoToSettingsButton()
            }
            5 -> {
                panes = buildBatteryPane()
                button = null
            }
            6 -> {
                panes = buildGooglePlayServicesPane()
                button = buildEnableServicesButton()
            }
            7 -> {
                panes = buildPhysicalActivityPane()
                button = buildAppInfoButton()
            }
            else -> {
                Logger.e(
                    "Incorrect %s option passed to Presenter", SomethingWentWrongFragment::class.java.simpleName
                )
                // Returns without calling the view, so whatever the view showed before stays on
                // screen.
                return
            }
        }
        showPanes(
            panes,
            button
        )
    }

    fun showPanes(
        somethingWentWrongPaneData: SomethingWentWrongPaneData,
        actionButtonPaneData: ActionButtonPaneData?
    ) {
        // The pane list always holds exactly one entry; the button list holds zero or one.
        val paneList: ArrayList<CardData> = ArrayList<CardData>()
        paneList.add(somethingWentWrongPaneData)
        val buttonList: ArrayList<CardData> = ArrayList<CardData>()
        // A null button, as for type 5, leaves the button list empty rather than adding a null
        // entry.
        actionButtonPaneData?.let { buttonList.add(it) }
        view.showViewsData(paneList, buttonList)
    }

    /**
     * Every dismissIf method ends here, and only when its check passes.
     */
    fun dismiss() {
        view.closeScreen()
    }

    fun dismissIfLocationServicesEnabled() {
        // Used for type 5, the battery pane, even though the name mentions location services.
        if (DiagnosticsChecker.isBatteryLevelOk()) {
            dismiss()
        }
    }
    fun dismissIfBackgroundAllowed() {
        // Used for type 3, the storage pane; the screen stays open while the storage flag is
        // false.
        if (DiagnosticsChecker.isStorageOk) {
            dismiss()
        }
    }
    fun dismissIfPowerSaveOff() {
        // The flag is nullable, and null is handled like false: the screen stays open. Used for
        // type 6.
        val isPowerSaveModeOn = DiagnosticsChecker.isGooglePlayServicesAvailable
        isPowerSaveModeOn?.let {
            if (it) {
                dismiss()
            }

        }
    }
    fun dismissIfGooglePlayReady() {
        // Used for type 2, the location permission pane.
        if (PermissionHelper.hasLocationPermission()) {
            dismiss()
        }
    }
    fun dismissIfFixed() {
        // Used for type 1. A null location state keeps the screen open, the same as false.
        val isLocationEnabled = DiagnosticsChecker.isLocationEnabled
        isLocationEnabled?.let {
            if (it) {
                dismiss()
            }
        }
    }
    fun dismissIfPermitted() {
        // Used for type 7, the physical activity pane.
        if (PermissionHelper.hasActivityRecognition()) {
            dismiss()
        }
    }


}
