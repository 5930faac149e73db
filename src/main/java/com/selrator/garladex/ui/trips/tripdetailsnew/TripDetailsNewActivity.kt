/*
 * Shows the trip details screen built on the tripdetails2 TripDetailsFragment for the ID in the
 * EXTRA_TRIP_ID extra, then applies the ThemeStyler status bar style. The fragment goes into
 * activity_trip_details_new_FL.
 */
package com.selrator.garladex.ui.trips.tripdetailsnew

import android.os.Bundle
import app.garladex.ui.ThemeStyler
import app.tripdetails2.TripDetailsFragment
import com.selrator.garladex.R
import com.selrator.garladex.base.ArityBaseActivity

class TripDetailsNewActivity : ArityBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_tripdetails_new)

        val tripID = intent.getStringExtra("EXTRA_TRIP_ID")


        // Both checks are needed: a null ID cannot be passed to newInstance, and a restored
        // activity already holds the fragment it added the first time, tagged with the class
        // simple name.
        if (savedInstanceState == null && tripID != null) {
            showTripFragment(tripID)
        }

        applyWindowStyle()
    }

    private fun showTripFragment(tripId: String) {
        val tripDetailsFragment: TripDetailsFragment =
            TripDetailsFragment.newInstance(tripId)
        // Put the fragment into its container and commit the transaction
        supportFragmentManager
            .beginTransaction()
            .add(
                R.id.activity_trip_details_new_FL,
                tripDetailsFragment,
                TripDetailsFragment::class.java.simpleName
            )
            .commit()
    }

    // Apply custom window style for this activity
    fun applyWindowStyle() {
        ThemeStyler.applyStatusBarStyle(window)
    }
}
