package iconchange

import app.cards3.ActionButtonPaneData
import app.cards3.IconChangePaneData
import app.cards3.TitleBodyOptionalImagePaneData

/**
 * Implemented by the screen that hosts the icon change panes. The presenter calls these after
 * setView.
 */
interface IconChangeView {
    /**
     * Show the panes to display on the icon change screen.
     *
     * @param iconChangePaneData The data to pass into the icon pane.
     * @param titleBodyOptionalImagePaneData The text to display on the screen.
     */
    fun showPanes(
        iconChangePaneData: IconChangePaneData,
        titleBodyOptionalImagePaneData: TitleBodyOptionalImagePaneData
    )

    /**
     * Show the action button to display on the icon change screen.
     *
     * @param actionButtonPaneData The data to pass into the action button.
     */
    fun showActionButton(actionButtonPaneData: ActionButtonPaneData)

    /**
     * Shows a message when an icon is updated.
     */
    fun showIconUpdated()

    /**
     * Dismiss the icon change screen.
     */
    fun dismiss()
}
