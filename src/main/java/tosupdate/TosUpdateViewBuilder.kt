/*
 * Each method returns a one-element list for its card type. The view is built through
 * CardViewFactory.createCardViewSafely with a handler that passes any error to
 * CrashReporter.report.
 */
package tosupdate

import android.content.Context
import android.view.View
import app.cards2.CardType
import app.cards2.CardViewFactory
import app.cards3.ActionButtonPaneData
import app.cards3.TosUpdateCardData
import reporting.CrashReporter

/**
 * Builds the card views of the terms update screen; a card that fails to build is reported.
 */
class TosUpdateViewBuilder(private val context: Context) {

    /**
     * A new factory and a new reporter are made on every call; nothing is kept between the card
     * and the footer.
     */
    fun createCardViews(tosUpdateCardData: TosUpdateCardData): ArrayList<View> =
        arrayListOf(CardViewFactory(context).createCardViewSafely(CardType.TOS_UPDATE_CARD, tosUpdateCardData) { CrashReporter().report(it) })

    fun createFooterViews(actionButtonPaneData: ActionButtonPaneData): ArrayList<View> =
        arrayListOf(CardViewFactory(context).createCardViewSafely(CardType.ACTION_BUTTON_PANE, actionButtonPaneData) { CrashReporter().report(it) })
}
