/*
 * Supplies the layout resource id of the streak split card item.
 */
package app.cards3

import androidx.annotation.LayoutRes
import app.cards2.LayoutIds

class ResourceIdProvider {
    @LayoutRes
    fun getResourceId(): Int = LayoutIds.streak_split_card_item
}
