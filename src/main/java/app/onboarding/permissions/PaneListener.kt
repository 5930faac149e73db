package app.onboarding.permissions

import app.cards3.ActionButtonPaneData
import app.cards3.StandardLinkPaneData
import app.cards3.TitleBodyOptionalImagePaneData

/**
 * Interface for communication between the pane UI and its host.
 */
interface PaneListener {
    /**
     * Adds the given title-body-image pane.
     * @param titleBodyOptionalImagePaneData pane to be added
     */
    fun addTitleBodyOptionalImagePane(titleBodyOptionalImagePaneData: TitleBodyOptionalImagePaneData)

    /**
     * Clears any existing panes from the UI.
     */
    fun clearPanes()

    /**
     * Adds the given pairing of action button and standard link panes to the UI.
     *
     * @param actionButtonPaneData pane for button to be added
     * @param standardLinkPaneData pane for link text to be added
     */
    fun addActionAndLinkPanes(
        actionButtonPaneData: ActionButtonPaneData,
        standardLinkPaneData: StandardLinkPaneData
    )

    /**
     * Hides all cards-related UI elements.
     */
    fun hideCards()

    /**
     * Called after any modifications are made to the panes.
     */
    fun notifyPanesChanged()

    /**
     * Separate from notifyPanesChanged, which signals that panes were modified; this one asks the
     * host to refresh the panes it already shows.
     */
    fun refreshPanes()

    /**
     * permissionNeeded holds the permission names to ask for; the Int identifies this request so
     * the host can tell its result apart from other requests.
     */
    fun requestPermissions(permissionNeeded: ArrayList<String>, permissionsRequestAccess: Int)
}
