/*
 * Exposes LayoutIds.textColourLayout as the textColour property of each instance.
 */
package app.cards3

import app.cards2.LayoutIds

class TextColourProvider {
    val textColour = LayoutIds.textColourLayout
}
