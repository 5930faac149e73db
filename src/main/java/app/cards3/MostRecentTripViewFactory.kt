/*
 * Builds the most recent trip card. It inflates the layout, commits a new TripMapFragment into the
 * map container, and then fills the map and trip details from MostRecentTripData. A card click
 * passes the trip id to the data's callback. The root view is tagged with the card type and the
 * small icon with the trip id. createView needs a FragmentActivity context and MostRecentTripData,
 * or a cast throws.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import app.card.CardViewFactory
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ViewIds
import com.selrator.cardcreator.internal.TripMapFragment

class MostRecentTripViewFactory(private val context: Context) : CardViewFactory {

    private val layoutId: Int = MostRecentTripLayoutProvider().getResourceId()

    private lateinit var view: View

    private lateinit var mapFragment: TripMapFragment

    companion object {
        /**
         * Forwards the card's trip id to the data's callback.
         */
        private fun handleCardClick(data: MostRecentTripData, card: View) {
            data.cardCallback.invoke(data.tripId)
        }
    }

    /**
     * Both view and mapFragment are lateinit and must already be set by createView; any CardData
     * other than MostRecentTripData throws ClassCastException here.
     */
    private fun bindTripCard(cardData: CardData, progressBar: ProgressBar) {
        val data = cardData as MostRecentTripData

        mapFragment.setMapData(data.mapData)

        val tripDetailsBinder = TripDetailsBinder(context)
        tripDetailsBinder.bind(data, view, progressBar)

        view.setOnClickListener { handleCardClick(data, it) }
        view.tag = CardType.MOST_RECENT_TRIP_CARD
        val smallIconView = view.findViewById<View>(ViewIds.smallIcon)
        smallIconView.tag = data.tripId
    }

    private fun attachMapFragment(fragmentTransaction: FragmentTransaction) {
        fragmentTransaction.add(mapFragment, "MAP")
        fragmentTransaction.replace(ViewIds.mapContainer, mapFragment)
        fragmentTransaction.commit()
    }

    override fun createView(cardData: CardData): View {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = layoutInflater.inflate(layoutId, null)

        val progressBar = view.findViewById<ProgressBar>(ViewIds.progressBar)

        mapFragment = TripMapFragment()

        // Throws ClassCastException unless the context is a FragmentActivity.
        val activity = context as FragmentActivity
        val fragmentTransaction = activity.supportFragmentManager.beginTransaction()

        attachMapFragment(fragmentTransaction)

        try {
            bindTripCard(cardData, progressBar)
        } catch (ex: Exception) {
            fragmentTransaction.remove(mapFragment)
            throw ex
        }

        return view
    }

    /**
     * Rebinds trip details onto a given view without touching the map; other data types are
     * silently ignored.
     */
    fun bindView(view: View, cardDataBase: CardData, progressBar : ProgressBar) {
        if ( cardDataBase is MostRecentTripData ) {
            val tripDetailsBinder = TripDetailsBinder(context)
            tripDetailsBinder.bind(cardDataBase, view, progressBar)
        }
    }
}
