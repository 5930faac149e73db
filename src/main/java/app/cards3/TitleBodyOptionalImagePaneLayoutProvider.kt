/*
 * Supplies the layout id for the title/body/optional-image pane.
 */
package app.cards3

import app.cards2.LayoutIds

class TitleBodyOptionalImagePaneLayoutProvider {
    fun getResourceId() = LayoutIds.titleBodyOptionalImagePane
}
