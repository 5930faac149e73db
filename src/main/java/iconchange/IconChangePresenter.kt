package iconchange

import android.graphics.Color
import android.os.Build
import android.view.Gravity
import app.analytics.PermissionTracker
import app.analytics.events.IconSwitchEvents
import app.cards3.ActionButtonPaneData
import app.cards3.IconChangePaneData
import app.cards3.TitleBodyOptionalImagePaneData
import app.prefs.AppPreferences
import buildinfo.BuildInfo
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import log.Logger

class IconChangePresenter {

    private val tag = javaClass.name
    private lateinit var iconChangeViewInterface: IconChangeView
    private lateinit var onboardingIconSwitchAnalogueRecorder: IconSwitchEvents

    /**
     * Builds the alias name from the application id.
     *
     * @param isReleaseBuild Is this a release build?
     * @param buildType The type of build.
     * @param applicationId The id associated with the app.
     *
     * @return A string representation of the application id.
     */
    fun buildAliasName(isReleaseBuild: Boolean, buildType: String, applicationId: String): String {
        // Release builds append the build type, so "x" with "release" gives "x.release". Other
        // builds use the id as given.
        return if (isReleaseBuild) {
            "$applicationId.$buildType"
        } else {
            applicationId
        }
    }

    /**
     * Inverse of buildAliasName. For a non-release build it removes "." plus the build type
     * wherever it occurs in the id, so "x.debug" with "debug" becomes "x". Release ids are
     * returned unchanged.
     */
    private fun stripBuildType(isReleaseBuild: Boolean, buildType: String, applicationId: String): String {
        return if (!isReleaseBuild) {
            val buildTypeExtension = "." + buildType
            applicationId.replace (buildTypeExtension, "")
        } else applicationId
    }

    /**
     * Only non-release builds dismiss the dialog when the icon pane is tapped. Release builds
     * ignore the tap.
     */
    fun applyDebugIconReset(isReleaseBuild: Boolean) {
        if (!isReleaseBuild) {
            hideIconChangeDialog()
        }
    }

    /**
     * The colour comes from remote config as hex digits without "#". Color.parseColor throws on a
     * malformed value.
     */
    fun buildActionButtonPane(): ActionButtonPaneData {
        return ActionButtonPaneData(
            GarlaDexApp.getInstance().resources.getString(R.string.got_it),
            Color.parseColor("#" + GarlaDexApp.remoteConfig.config().colourScheme.action),
            true,
            GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp),
            GarlaDexApp.getInstance().resources.getDimensionPixelSize(R.dimen.dimen_48dp),
            this::setApplicationIcon
        )
    }

    fun buildIconChangePane(): IconChangePaneData {

        val currentIcon =
            GarlaDexApp.getInstance().resources.getString(R.string.current_app_icon)
        // The org name comes from remote config, so an unrecognised value falls back to the
        // default icon.
        val orgIconResource = getOrgIconResource(
            GarlaDexApp.remoteConfig.config().iconCustomization.name
        )
        val newIcon = GarlaDexApp.getInstance().resources.getString(R.string.new_app_icon)

        return IconChangePaneData(
            R.drawable.android_app_icon_routely_pop_up,
            currentIcon,
            R.drawable.ic_arrow_right,
            orgIconResource,
            newIcon
        ) {

            // This runs as the icon pane's tap callback, not when the pane is built.
            applyDebugIconReset(BuildInfo.isReleaseBuild)
        }
    }

    fun buildTitleBodyPane(sdkLevel: Int): TitleBodyOptionalImagePaneData {
        val title =
            GarlaDexApp.getInstance().resources.getString(R.string.icon_change_title)
        val body = getIconChangeBody(sdkLevel)
        // The leading 0 is passed for the optional image slot.
        return TitleBodyOptionalImagePaneData(
            0,
            title,
            body,
            Gravity.START
        )
    }

    /**
     * Gets the name of the default alias and logs that it is being disabled.
     *
     * @param isReleaseBuild Is this a release build?
     * @param buildType The type of build.
     * @param applicationId The id associated with the app.
     *
     * @return The string representation of the name.
     */
    fun enableAlias(isReleaseBuild: Boolean, buildType: String, applicationId: String): String? {
        // The default alias is built exactly as buildAliasName does. Logging is the only extra
        // step.
        val nameOfAlias = buildAliasName(isReleaseBuild, buildType, applicationId)
        // Sets the log tag before each message so the line goes under the remote tag.
        Logger.tag("remote-log-tag")
        Logger.log("HomePresenter - disabling alias - $nameOfAlias")
        return nameOfAlias
    }

    /**
     * Enable an alias for an organisation.
     *
     * @param org The name of the organisation.
     *
     * @return The string representation of the name to use for the alias.
     */
    fun resolveOrgAlias(org: String, isReleaseBuild: Boolean, buildType: String, applicationId: String): String? {

        // Org-specific aliases are built from the id without the build-type suffix, then a per-org
        // resource string is appended.
        val appID = stripBuildType(isReleaseBuild, buildType, applicationId)


        // check if the org has specific alias.
        val nameOfAlias =  when (org) {
            "DirectAuto" -> {
                appID + GarlaDexApp.getInstance().resources.getString(R.string.da)
            }
            "VirginiaFarmBureau" -> {
                appID + GarlaDexApp.getInstance().resources.getString(R.string.vfb)
            }
            "Encompass" -> {
                appID + GarlaDexApp.getInstance().resources.getString(R.string.en)
            }
            "SEMO" -> {
                appID + GarlaDexApp.getInstance().resources.getString(R.string.semo)
            }
            "SouthernFarmBureau" -> {
                appID + GarlaDexApp.getInstance().resources.getString(R.string.sfb)
            }
            "NationalGeneral" -> {
                appID + GarlaDexApp.getInstance().resources.getString(R.string.ng)
            }
            "NationalGeneralHousehold" -> {
                appID + GarlaDexApp.getInstance().resources.getString(R.string.ngh)
            }
            "FarmBureauInsuranceMichigan" -> {
                appID + GarlaDexApp.getInstance().resources.getString(R.string.fbim)
            }
            "Farmers" -> {
                appID + GarlaDexApp.getInstance().resources.getString(R.string.fui)
            }
            "AllstateBusinessInsurance" -> {
                appID + GarlaDexApp.getInstance().resources.getString(R.string.abi)
            }
            else -> {
                buildAliasName(isReleaseBuild, buildType, applicationId)
            }
        }

        Logger.tag("remote-log-tag")
        Logger.log("$tag - enabling alias - $nameOfAlias")
        return nameOfAlias
    }

    /**
     * Displays the new icon pane.
     */
    fun showIconChangePanes() {
        // The panes must be shown before the action button. Uses the live SDK level to pick the
        // body text.
        val iconPane = buildIconChangePane()
        val titleBodyPane = buildTitleBodyPane(Build.VERSION.SDK_INT)
        iconChangeViewInterface.showPanes(iconPane, titleBodyPane)
        iconChangeViewInterface.showActionButton(buildActionButtonPane())
    }

    /**
     * Gets the appropriate body for displaying on the icon change screen.
     *
     * @param sdkLevel SDK_INT for the current OS.
     *
     * @return The string to use for the body of the icon change screen.
     */
    fun getIconChangeBody(sdkLevel: Int):String{
        // From API 29 (Q) upward, a different body text is shown. Its resource name says the app
        // will close.
        return if (sdkLevel >= Build.VERSION_CODES.Q) {
            GarlaDexApp.getInstance().resources.getString(R.string.icon_change_body_will_close_app)
        } else {
            GarlaDexApp.getInstance().resources.getString(R.string.icon_change_body)
        }
    }

    /**
     * Sets the common application icon.
     */
    internal fun setApplicationIcon() {
        iconChangeViewInterface.showIconUpdated()
        hideIconChangeDialog()
        onboardingIconSwitchAnalogueRecorder.tapContinue()
    }

    fun setRecorder(onboardingIconSwitchAnalogueRecorder: IconSwitchEvents) {
        this.onboardingIconSwitchAnalogueRecorder = onboardingIconSwitchAnalogueRecorder
    }

    fun setView(iconChangeViewInterface: IconChangeView) {
        this.iconChangeViewInterface = iconChangeViewInterface
    }

    /**
     * Order matters. The dismissed flag is persisted before the view is dismissed, so
     * IconChangeDialogPolicy stops offering the dialog even if the view call fails. This requires
     * setView to have been called first.
     */
    fun hideIconChangeDialog() {
        markDialogDismissed()
        PermissionTracker.trackActivationComplete()
        iconChangeViewInterface.dismiss()
    }

    fun markDialogDismissed() {
        AppPreferences.setBoolean("hasDismissedIconChangeDialog", true)
    }

    /**
     * Check the application alias status and perform required operation.
     *
     * @param statusOfOrgSpecificAlias The application alias state.
     * @param packageManagerEnabledState The package manager to check the alias state against.
     * @param success The success function to execute on successful check of alias state.
     * @param failure The failure function to execute if alias state check returns error.
     */
    fun onAliasStatusChecked(
        statusOfOrgSpecificAlias: Int,
        packageManagerEnabledState: Int,
        success: () -> Unit,
        failure: () -> Unit
    ) {
        // Calls success only when the alias's current state equals the expected enabled state,
        // otherwise failure. Exactly one callback runs.
        if (statusOfOrgSpecificAlias == packageManagerEnabledState) {
            success()
        } else {
            failure()
        }
    }

    /**
     * Any org without its own icon, including an empty name, gets the default pop-up icon.
     */
    fun getOrgIconResource(org: String): Int {
        return when (org) {
            "DirectAuto" -> R.drawable.android_app_icon_direct_auto_pop_up
            "VirginiaFarmBureau" -> R.drawable.ic_vfb_app_icon
            "Encompass" -> R.drawable.android_app_icon_encompass_pop_up
            "SEMO" -> R.drawable.android_app_icon_semo
            "SouthernFarmBureau" -> R.drawable.android_app_icon_sou_farm_bureau_pop_up
            "NationalGeneral" -> R.drawable.android_app_icon_nat_gen_pop_up
            "NationalGeneralHousehold" -> R.drawable.ic_nat_gen_hsehld_app_icon
            "FarmBureauInsuranceMichigan" -> R.drawable.android_app_icon_farm_bureau_ins_michigan_pop_up
            "Farmers" -> R.drawable.android_app_icon_farmers_union_pop_up
            "AllstateBusinessInsurance" -> R.drawable.android_app_icon_allstate_business_insurance_pop_up
            else -> R.drawable.android_app_icon_routely_pop_up
        }
    }
}
