/*
 * Hosts a TripDetailsFragment2 for the trip ID passed in the EXTRA_TRIP_ID extra, and styles the
 * status bar through ThemeStyler. The fragment is added only on a first creation when an ID is
 * present.
 */
package com.selrator.garladex.ui.trips.tripdetails

import android.os.Bundle
import app.garladex.ui.ThemeStyler
import app.tripdetails.TripDetailsFragment2
import com.selrator.garladex.R
import com.selrator.garladex.base.ArityBaseActivity

class TripDetailsActivity : ArityBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_tripdetails)

        val tripID = intent.getStringExtra("EXTRA_TRIP_ID")


        // With no ID, nothing is added and the container stays empty. After recreation, the
        // fragment manager restores the fragment added earlier, so adding it again would stack a
        // second copy.
        if (savedInstanceState == null && tripID != null) {
            showTripFragment(tripID)
        }

        applyWindowStyle()
    }

    private fun showTripFragment(tripId: String) {
        val tripDetailsFragment: TripDetailsFragment2 =
            TripDetailsFragment2.newInstance(tripId)
        // Put the fragment into its container and commit the transaction
        supportFragmentManager
            .beginTransaction()
            .add(
                R.id.tripdetails_container,
                tripDetailsFragment,
                TripDetailsFragment2::class.java.simpleName
            )
            .commit()
    }

    // Apply custom window style for this activity
    fun applyWindowStyle() {
        ThemeStyler.applyStatusBarStyle(window)
    }
}
