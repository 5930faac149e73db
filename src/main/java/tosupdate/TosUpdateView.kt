/*
 * The calls TosUpdatePresenter makes: show the card and the footer, close after accept, and open
 * the generic screen from the card.
 */
package tosupdate

import app.cards3.ActionButtonPaneData
import app.cards3.TosUpdateCardData

/**
 * The terms update screen, driven by TosUpdatePresenter.
 */
interface TosUpdateView {
    fun showTosUpdateCard(tosUpdateCardData: TosUpdateCardData)

    fun showFooter(actionButtonPaneData: ActionButtonPaneData)

    fun closeScreen()

    fun openGenericScreen()
}
