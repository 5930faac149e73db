/*
 * Supplies the layout id for the dalneRen card.
 */
package app.cards3

import app.cards2.LayoutIds

class DalneRenCardLayoutProvider {
    fun getResourceId() = LayoutIds.dalneRenCard
}
