/*
 * Exposes LayoutIds.backgroundColourLayout as the backgroundColour property of each instance.
 */
package app.cards3

import app.cards2.LayoutIds

class BackgroundColourProvider {
    val backgroundColour = LayoutIds.backgroundColourLayout
}
