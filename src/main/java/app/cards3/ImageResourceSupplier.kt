package app.cards3

import app.cards2.R

class ImageResourceSupplier {
    // Supplies the resource ID for this instance.
    fun getResourceId() : Int {
        // Returns the simpleCard layout.
        return R.layout.simpleCard
    }
}
