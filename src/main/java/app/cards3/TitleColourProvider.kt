package app.cards3

import app.cards2.LayoutIds

class TitleColourProvider {
    /**
     * Exposes a layout id from LayoutIds.
     */
    val titleColour = LayoutIds.titleColourLayout // todo this layout id isn't for colour
}
