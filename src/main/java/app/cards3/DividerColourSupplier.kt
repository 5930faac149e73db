package app.cards3

import app.cards2.R

class DividerColourSupplier {
    // Returns the layout resource ID of the divider
    fun getResourceId() : Int {
        // Despite the class name, this returns a layout, not a colour.
        return R.layout.divider
    }
}
