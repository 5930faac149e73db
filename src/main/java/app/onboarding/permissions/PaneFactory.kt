package app.onboarding.permissions

import android.content.Context
import android.view.View
import app.cards2.CardType
import app.cards2.CardViewFactory
import app.cards3.ActionButtonPaneData
import app.cards3.StandardLinkPaneData
import app.cards3.TitleBodyOptionalImagePaneData
import com.selrator.garladex.base.GarlaDexApp
import log.Logger
import reporting.CrashReporter

/**
 * Helper class to provide convenience methods for creating combos of panes.
 */
class PaneFactory(private val context: Context) {
    /**
     * Creates all appropriate title-body-optional-image panes for the given pane data objects
     *
     * @param titleBodyOptionalImagePaneData pane data for title-body-optional-image pane
     * @return list of created title-body-optional-image pane views
     */
    fun createTitleBodyOptionalImagePanes(titleBodyOptionalImagePaneData: TitleBodyOptionalImagePaneData): ArrayList<View> {
        // This list always holds exactly one view. It has the same list type as
        // createActionAndLinkPanes, so callers can handle both results the same way.
        val panes = ArrayList<View>()
        panes.add(
            CardViewFactory(context).createCardViewSafely(
                CardType.TITLE_BODY_OPTIONAL_IMAGE_PANE,
                titleBodyOptionalImagePaneData
            ) {exception ->
                handleException(exception)
            })
        return panes
    }

    /**
     * Creates all appropriate action button and standard link panes for the given pane data objects
     *
     * @param actionButtonPaneData   pane data for action button
     * @param standardLinkPaneData   pane data for standard link text
     * @return list of created action button and standard link pane views
     */
    fun createActionAndLinkPanes(
        actionButtonPaneData: ActionButtonPaneData,
        standardLinkPaneData: StandardLinkPaneData
    ): ArrayList<View> {
        val panes = ArrayList<View>()
        // The button pane is always added first, so it comes before the link in the returned list.
        panes.add(
            CardViewFactory(context).createCardViewSafely(
                CardType.ACTION_BUTTON_PANE,
                actionButtonPaneData
            ) {exception ->
                handleException(exception)
            })
        // The link pane is optional. When it is hidden, the list holds only the button view.
        if (standardLinkPaneData.isVisible) {
            panes.add(
                CardViewFactory(context).createCardViewSafely(
                    CardType.STANDARD_LINK_PANE,
                    standardLinkPaneData
                ) {exception ->
                    handleException(exception)
                })
        }
        return panes
    }

    /**
     * This is the shared failure callback for createCardViewSafely. It logs the app's foreground
     * state and reports the exception instead of rethrowing, so one failed pane does not stop the
     * others from being built.
     */
    private fun handleException(ex: Exception) {
        Logger.log("App backgrounded:" + GarlaDexApp.isInForeground())
        CrashReporter().report(ex)
    }
}
