/*
 * attachView must run before initialize, because view is lateinit and reading it unset throws.
 * initialize reads the app's resources and the remote configuration, then shows the card, whose
 * action opens the generic screen, and the footer, whose button calls accept.
 */
package tosupdate

import android.graphics.Color
import app.cards3.ActionButtonPaneData
import app.cards3.TosUpdateCardData
import app.prefs.AppPreferences
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp

/**
 * Shows the updated terms (their summary is the configuration's terms content) and, on accept,
 * stores the configuration's terms version, which is what the home screen compares to open the
 * update screen.
 */
class TosUpdatePresenter {
    private lateinit var view: TosUpdateView

    fun attachView(view: TosUpdateView) {
        this.view = view
    }

    fun initialize() {
        val resources = GarlaDexApp.getInstance().resources
        val config = GarlaDexApp.remoteConfig.config
        // The card gets the title, the top text, the configuration's content and the bottom text
        // in that order, followed by its action.
        view.showTosUpdateCard(
            TosUpdateCardData(
                resources.getString(R.string.tos_update_title),
                resources.getString(R.string.tos_update_body_top),
                config.termsOfService.content,
                resources.getString(R.string.tos_update_body_bottom)
            ) { view.openGenericScreen() }
        )
        // getDimensionPixelSize turns 48dp into whole pixels, for example 144 on a 3x-density
        // screen; both size arguments use it.
        view.showFooter(
            ActionButtonPaneData(
                resources.getString(R.string.tos_update_accept),
                Color.parseColor("#" + config.colourScheme.action),
                true,
                resources.getDimensionPixelSize(R.dimen.dimen_48dp),
                resources.getDimensionPixelSize(R.dimen.dimen_48dp)
            ) { accept() }
        )
    }

    private fun accept() {
        // The version is read again from the configuration at click time, so a configuration that
        // changed after the card was shown stores the newer number.
        AppPreferences.setInt("termsOfServiceVersionNumber", GarlaDexApp.remoteConfig.config.termsOfService.versionNumber)
        view.closeScreen()
    }
}
