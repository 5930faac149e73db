/*
 * Creates and binds the map card. It inflates a layout, places a TripMapFragment in the map
 * container through one fragment transaction, then gives it the map data and sets up the
 * trip-ended-unexpectedly banner. createView needs a MapViewData and a context that is a
 * FragmentActivity, or its casts throw ClassCastException. bindView repeats only the banner setup
 * on an existing view. The view and fragment fields hold just the objects from the most recent
 * createView call.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import app.card.CardViewFactory
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ViewResourceIds
import com.selrator.cardcreator.internal.TripMapFragment

class MapCardRenderer(private val context: Context) : CardViewFactory {
    private lateinit var view: View
    private lateinit var mapFragment: TripMapFragment

    private val layoutId: Int = DividerResourceIds().marginId
    /**
     * Alpha while the banner is held down: 0.7 dims it to 70% opacity, and 1.0 restores full
     * opacity on release.
     */
    private val pressedAlpha: Float = 0.7f
    private val releasedAlpha: Float = 1.0f

    override fun createView(cardData: CardData): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(layoutId, null)

        mapFragment = TripMapFragment()
        val transaction = (context as FragmentActivity).supportFragmentManager.beginTransaction()
        addMapFragment(transaction)

        // If binding fails, the fragment is removed from the transaction and the same exception is
        // rethrown to the caller.
        try {
            bindMapData(cardData)
        } catch (e: Exception) {
            transaction.remove(mapFragment)
            throw e
        }

        return view
    }

    /**
     * Data of any other type is ignored, leaving the view unchanged.
     */
    fun bindView(view: View, cardDataBase: CardData) {
        if (cardDataBase is MapViewData) {
            bindMapLayout(view, cardDataBase)
        }
    }

    private fun bindMapData(cardData: CardData) {
        val mapViewData = cardData as MapViewData
        mapFragment.setMapData(mapViewData.mapData)
        bindMapLayout(view, mapViewData)
        // The tag is set only after binding succeeds, so a failed bind leaves the view untagged.
        view.tag = CardType.MAP_VIEW
    }

    private fun bindMapLayout(view: View, mapViewData: MapViewData) {
        val tripEndedLayout = view.findViewById<LinearLayout>(ViewResourceIds.tripEndedUnexpectedlyLayout)
        // Shown only when the flag is true; GONE also frees the banner's space in the layout.
        tripEndedLayout.visibility =
            if (mapViewData.showTripEndedUnexpectedly) View.VISIBLE else View.GONE
        // Dims the layout while it is pressed
        tripEndedLayout.setOnTouchListener(object: View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        tripEndedLayout.alpha = pressedAlpha
                    }

                    MotionEvent.ACTION_UP -> {
                        tripEndedLayout.alpha = releasedAlpha
                    }

                    else -> {}
                }
                // Hands the event on to the view's own handling so the click listener below still
                // fires; a null view counts as consumed.
                return v?.onTouchEvent(event) ?: true
            }
        })

        tripEndedLayout.setOnClickListener { mapViewData.tripEndedUnexpectedlyCallback.invoke() }
    }

    private fun addMapFragment(transaction: FragmentTransaction) {
        // The fragment is added under the tag MAP and then put in the map container by replace;
        // both steps commit together.
        transaction.add(mapFragment, "MAP")
        transaction.replace(ViewResourceIds.mapContainer, mapFragment)
        transaction.commit()
    }
}
