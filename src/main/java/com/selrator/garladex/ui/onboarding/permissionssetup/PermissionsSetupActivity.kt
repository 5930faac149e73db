/*
 * Shows a permissions onboarding screen driven by PermissionsSetupPresenter. This activity creates
 * that presenter in onCreate, attaches itself, and then hands it the required permissions and the
 * battery optimization prompts. The presenter calls back through PaneListener to fill the body and
 * footer layouts with PaneFactory views, to request runtime permissions, to open system settings
 * screens, or to leave for the next activity. Permission results and every resume are passed back
 * to the presenter.
 */
package com.selrator.garladex.ui.onboarding.permissionssetup

import app.analytics.events.BatteryAndPermissionEvents
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import app.cards3.ActionButtonPaneData
import app.cards3.StandardLinkPaneData
import app.cards3.TitleBodyOptionalImagePaneData
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.ui.home.HomeActivity
import com.selrator.garladex.ui.onboarding.iconchange.IconChangeActivity
import app.onboarding.permissions.PaneFactory
import app.onboarding.permissions.PaneListener
import app.onboarding.permissions.PermissionsSetupPresenter
import permissionstatus.PermissionStatusBuilder
import app.garladex.ui.TaggedViewContainer

class PermissionsSetupActivity : AppCompatActivity() , PaneListener, TaggedViewContainer {

    private lateinit var permissionsSetupPresenter : PermissionsSetupPresenter
    /**
     * Both layouts are looked up each time they are read, not cached, so presenter callbacks that
     * fill them only work once setContentView has run.
     */
    private val permissionsSetupBodyLL: LinearLayout get() = findViewById(R.id.permissionsSetupBodyLL)
    private val permissionsSetupFooterLL: LinearLayout get() = findViewById(R.id.permissionsSetupFooterLL)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permissions_setup)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        permissionsSetupPresenter = PermissionsSetupPresenter()
        // The view is attached before initialize and the other calls, so any callback the
        // presenter makes can reach this activity.
        permissionsSetupPresenter.attachView(this)
        permissionsSetupPresenter.initialize(BatteryAndPermissionEvents(), GarlaDexApp.getPersonalization())
        permissionsSetupPresenter.setPermissions(permissionsSetupPresenter.getRequiredPermissions())
        permissionsSetupPresenter.setUserPrompts(permissionsSetupPresenter.getBatteryOptimizationPrompts())
        permissionsSetupPresenter.updatePermissionState(true)
    }

    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionsSetupPresenter.onRequestPermissionsResult(requestCode,permissions,grantResults)
        // The presenter records the result first, then state is updated with false, where onCreate
        // passes true.
        permissionsSetupPresenter.updatePermissionState(false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, including after the settings screens opened by
        // clearPanes and refreshPanes close, and passes a freshly built status each time.
        permissionsSetupPresenter.advanceIfBackgroundLocationGranted()
        permissionsSetupPresenter.onBatteryOptimizationResult(PermissionStatusBuilder().build())
    }

    override fun addTitleBodyOptionalImagePane(titleBodyOptionalImagePaneData: TitleBodyOptionalImagePaneData){
        val panes = PaneFactory(this).createTitleBodyOptionalImagePanes(titleBodyOptionalImagePaneData)
        val bodyLL = permissionsSetupBodyLL
        populateLayout(panes,bodyLL)
    }

    override fun addActionAndLinkPanes(actionButtonPaneData: ActionButtonPaneData, standardLinkPaneData: StandardLinkPaneData) {
        val panes = PaneFactory(this).createActionAndLinkPanes(actionButtonPaneData,standardLinkPaneData)
        val footerLL = permissionsSetupFooterLL
        populateLayout(panes,footerLL)
    }

    override fun clearPanes(){
        // Opens the system request to exempt this app from battery optimization, and the package
        // URI names the app the request is for.
        val intent = Intent()
        val packageName  = GarlaDexApp.getInstance().packageName
        intent.apply {
            action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
            data = Uri.parse("package:${packageName}")
        }
        startActivity(intent)
    }

    override fun refreshPanes() {
        // Opens the system app details screen for this package, where the user can change its
        // permissions by hand.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            data = Uri.parse("package:${GarlaDexApp.getInstance().packageName}")
        }
        startActivity(intent)
    }

    override fun hideCards(){
        startActivity(Intent(this, IconChangeActivity::class.java))
        // Finishing takes this screen off the back stack, so pressing back in IconChangeActivity
        // does not return here.
        finish()
    }

    fun populateLayout(viewList: ArrayList<View>, linearLayout: LinearLayout){
        // Existing views are removed first, so each call replaces the layout's content, and an
        // empty list leaves the layout empty.
        linearLayout.removeAllViews()
        for (view in viewList){
            linearLayout.addView(view)
        }
    }

    override fun requestPermissions(permissionNeeded: ArrayList<String>, permissionsRequestAccess: Int) {
        // The result comes back in onRequestPermissionsResult with the same request code.
        ActivityCompat.requestPermissions(this,permissionNeeded.toTypedArray(),permissionsRequestAccess)
    }

    override fun notifyPanesChanged() {
        // As in hideCards, finishing after the start keeps back from returning to this screen.
        startActivity(Intent(this,HomeActivity::class.java))
        finish()
    }

}
