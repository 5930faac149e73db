package app.cards3

import app.cards2.R

class ColourResourceSupplier {
    // Returns the ResourceId associated with this instance
    fun getResourceId() : Int {
        // Returns the actionCard layout despite the colour name.
        return R.layout.actionCard
    }
}
