/*
 * Labels are rebuilt from the app's string resources on every read. Their positions 0 to 9 are
 * what MoreFragment's flag map and selection branches refer to, so reordering this list changes
 * both.
 */
package app.menu

import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp

/**
 * The More tab's entries, in list order; an entry's label is also the "FragmentId" that
 * GenericActivity matches.
 */
object MenuItems {
    val labels: List<String>
        get() = listOf(
            R.string.faq, R.string.about, R.string.myDalneRen, R.string.policy_discount,
            R.string.roadside_assistance, R.string.contact_us, R.string.terms_and_conditions,
            R.string.privacy_policy, R.string.diagnostics, R.string.debug
        ).map { GarlaDexApp.getInstance().getString(it) }
}
