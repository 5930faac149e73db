package app.cards3

import app.cards2.R

class IconResourceSupplier {
    // Returns the layout resource ID of the card
    fun getResourceId() : Int {
        // Returns the infoCard layout.
        return R.layout.infoCard
    }
}
