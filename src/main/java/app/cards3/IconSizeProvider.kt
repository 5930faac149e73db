/*
 * Exposes LayoutIds.iconSizeLayout as the iconSize property of each instance.
 */
package app.cards3

import app.cards2.LayoutIds

class IconSizeProvider {
    val iconSize = LayoutIds.iconSizeLayout
}
