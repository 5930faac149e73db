package app.cards3

import app.cards2.R

class TextResourceSupplier {
    // Returns the resource ID associated with this instance
    fun getResourceId() : Int {
        // Returns the footerCard layout.
        return R.layout.footerCard
    }
}
