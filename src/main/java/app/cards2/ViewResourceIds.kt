package app.cards2

/** The view ids of the card layouts, under the names that the resources give them. */
typealias ViewResourceIds = com.selrator.garladex.R.id
