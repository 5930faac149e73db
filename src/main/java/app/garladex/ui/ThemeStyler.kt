package app.garladex.ui

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import com.selrator.garladex.base.GarlaDexApp

/**
 * Applies the personalisation colour scheme to the status bar, toolbars and view backgrounds.
 */
 object ThemeStyler {
    /** Fills the view's background with the colour scheme's secondary colour. */
    fun applySecondaryBackground(view: View) {
        val secondary = GarlaDexApp.remoteConfig.getPersonalizationModel().colourScheme.secondary
        view.setBackgroundColor(Color.parseColor("#$secondary"))
    }

    /** Paints the status bar with the secondary theme colour, and switches the status-bar
     *  icon appearance (light vs dark) based on the colour's lightness. */
    fun applyStatusBarStyle(window: Window) {
        val model = GarlaDexApp.remoteConfig.getPersonalizationModel()
        val secondary = model.colourScheme.secondary
        // A translucent status bar ignores statusBarColor, so that flag is cleared and the bar is
        // set to draw its own background.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.parseColor("#$secondary")
        // The light-status-bar flag gives dark icons on a light background. Assigning the value
        // replaces any other visibility flags on the decor view.
        window.decorView.systemUiVisibility =
            if (isLightColour(secondary)) {
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                0
            }
    }

    /** Styles the toolbar's background, title colour, title text, logo, and elevation. */
    fun styleToolbar(toolbar: Toolbar?, screenName: String) {
        val model = GarlaDexApp.remoteConfig.getPersonalizationModel()
        toolbar?.let {
            it.background =
                ColorDrawable(Color.parseColor("#${model.colourScheme.secondary}"))
            it.setTitleTextColor(Color.parseColor("#${model.colourScheme.negativeText}"))
            it.title = screenName
            // A transparent logo replaces any earlier logo on the toolbar.
            it.setLogo(android.R.color.transparent)
            it.elevation = 0.1f
        }
    }

    /** Tints the toolbar's navigation (back) icon with the theme's negative-text colour. */
    fun tintNavigationIcon(toolbar: Toolbar?) {
        // A null toolbar or a missing navigation icon means nothing is tinted.
        toolbar?.let {
            val model = GarlaDexApp.remoteConfig.getPersonalizationModel()
            it.navigationIcon?.setColorFilter(Color.parseColor("#${model.colourScheme.negativeText}"), PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Whether [backgroundColour] (a hex "RRGGBB" string, no leading '#') reads as a light colour:
     * the R, G, B channels weighted by 0.299, 0.587 and 0.114 are summed and compared against 186.
     */
    fun isLightColour(backgroundColour: String): Boolean {
        // Expects at least six hex digits with no '#'. Shorter strings throw
        // StringIndexOutOfBoundsException, and non-hex characters throw NumberFormatException.
        val r = backgroundColour.substring(0, 2).toInt(16)
        val g = backgroundColour.substring(2, 4).toInt(16)
        val b = backgroundColour.substring(4, 6).toInt(16)
        // Weighted luminance above 186 counts as light. White gives 255, so it is light, and pure
        // red gives about 76, so it is dark.
        return (r * 0.299 + g * 0.587 + b * 0.114) > 186
    }
}
