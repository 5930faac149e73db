/*
 * Builds five card views from their data objects, each through a new CardViewFactory for the
 * shared context, and returns them in a fixed order. Every build is given the same error callback,
 * which logs the app's foreground state and then sends the exception to the crash reporter.
 */
package activation

import android.content.Context
import android.view.View
import app.cards2.CardType
import app.cards2.CardViewFactory
import app.cards3.ActionButtonPaneData
import app.cards3.ActivationInputPaneData
import app.cards3.StandardImageViewData
import app.cards3.StandardLinkPaneData
import app.cards3.TitleBodyOptionalImagePaneData
import com.selrator.garladex.base.GarlaDexApp
import log.Logger
import reporting.CrashReporter

class PaneViewFactory(private val context: Context) {

    /**
     * Used as the error callback for all five builds. It logs the result of isInForeground before
     * reporting, so the crash report can be matched with the log line just before it.
     */
    private fun handleException(ex: Exception) {
        Logger.info("App backgrounded:" + GarlaDexApp.isInForeground())
        CrashReporter().report(ex)
    }

    fun createPaneViews(standardImageViewData: StandardImageViewData,
        titleBodyOptionalImagePaneData: TitleBodyOptionalImagePaneData,
        activationInputPaneData: ActivationInputPaneData,
        actionButtonPaneData: ActionButtonPaneData,
        standardLinkPaneData: StandardLinkPaneData): ArrayList<View> {
        // Views are appended in the order below, so index 0 holds the standard image view and
        // index 4 holds the link pane. Reordering these lines changes what a caller finds at each
        // index.
        val result = ArrayList<View>()

        result.add(CardViewFactory(context).createCardViewSafely(CardType.STANDARD_IMAGE_VIEW, standardImageViewData) { ex -> handleException(ex) })
        result.add(CardViewFactory(context).createCardViewSafely(CardType.TITLE_BODY_OPTIONAL_IMAGE_PANE, titleBodyOptionalImagePaneData) { ex -> handleException(ex) })
        result.add(CardViewFactory(context).createCardViewSafely(CardType.ACTIVATION_INPUT_PANE, activationInputPaneData) { ex -> handleException(ex) })
        result.add(CardViewFactory(context).createCardViewSafely(CardType.ACTION_BUTTON_PANE, actionButtonPaneData) { ex -> handleException(ex) })
        result.add(CardViewFactory(context).createCardViewSafely(CardType.STANDARD_LINK_PANE, standardLinkPaneData) { ex -> handleException(ex) })
        return result

    }
}
