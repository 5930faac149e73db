/*
 * A callback that is handed a CardDetailsSheet, which may be null.
 */
package app.drawer

import app.binding.CardDetailsSheet

interface DrawerFragmentListener {
    fun onDrawerFragment(drawerFragment: CardDetailsSheet?)
}
