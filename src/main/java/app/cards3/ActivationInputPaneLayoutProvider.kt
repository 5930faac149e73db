/*
 * Supplies the layout id for the activation input pane.
 */
package app.cards3

import app.cards2.LayoutIds

class ActivationInputPaneLayoutProvider {
    fun getResourceId() = LayoutIds.activationInputPane
}
