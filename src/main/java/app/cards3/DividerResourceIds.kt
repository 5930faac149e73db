/*
 * Exposes the divider layout id and the divider title view id as getters.
 */
package app.cards3

import app.cards2.LayoutIds
import app.cards2.ViewResourceIds

class DividerResourceIds {
    val marginId : Int
        get() = LayoutIds.divider
    val titleId : Int
        get() = ViewResourceIds.dividerTitle
}
