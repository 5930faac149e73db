package app.attrs

/** The view ids of the screens, under the names that the resources give them. */
typealias ViewIds = com.selrator.garladex.R.id
