/*
 * Supplies the layout resource id of the image card used for the slider.
 */
package app.cards3

import androidx.annotation.LayoutRes
import app.cards2.LayoutIds

class SliderLayoutProvider {

    @LayoutRes
    fun getResourceId() = LayoutIds.image_card
}
