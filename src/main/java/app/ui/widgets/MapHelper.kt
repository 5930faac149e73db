/*
 * Stateless helpers for a map screen that look up map objects and events by identifying fields,
 * and that build or measure the views shown for markers.
 */
package app.ui.widgets

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.cards2.LayoutIds
import com.selrator.garladex.R.id as ResourceIdsF

import com.selrator.cardcreator.models.EventInformation
import com.selrator.cardcreator.models.InfoWindowInformation
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline

import java.util.ArrayList

class MapHelper {
    /**
     * Returns the first polyline whose tag equals index, or null if none does. The tag is compared
     * with equals, so it must have been set as an Int, not a Long.
     */
    fun findPolylineByTag(polylineList: ArrayList<Polyline>, index: Int): Polyline? {
        return polylineList.find { polyline ->
            polyline.tag == index
        }
    }

    /**
     * Same lookup as findPolylineByTag, for markers.
     */
    fun findMarkerByTag(markerList: ArrayList<Marker>, index: Int): Marker? {
        return markerList.find { marker ->
            marker.tag == index
        }
    }

    /**
     * Events match on eventType and timestamp only, and the first match wins. Returns -1 when
     * nothing matches.
     */
    fun findEventIndex(
        eventInformationList: ArrayList<EventInformation>,
        eventInformation: EventInformation
    ): Int {
        eventInformationList.forEachIndexed { index: Int, event: EventInformation ->
            if (event.eventType == eventInformation.eventType && event.timestamp == eventInformation.timestamp) {
                return index
            }
        }
        return -1
    }

    fun createInfoWindowView(context: Context, infoWindowData: InfoWindowInformation): View {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflated with no parent, since the view is returned detached.
        val view = inflater.inflate(LayoutIds.infoWindow, null)

        val title: TextView = view.findViewById(ResourceIdsF.infoWindowTitle)

        val subtitle: TextView = view.findViewById(ResourceIdsF.infoWindowSubtitle)

        val speedLimitLabel: TextView = view.findViewById(ResourceIdsF.infoWindowSpeedLimitLabel)

        val speedLimitValue: TextView = view.findViewById(ResourceIdsF.infoWindowSpeedLimitText)

        val speedLabel: TextView = view.findViewById(ResourceIdsF.infoWindowSpeedLabel)

        val speedValue: TextView = view.findViewById(ResourceIdsF.infoWindowSpeedText)

        title.text = infoWindowData.title
        subtitle.text = infoWindowData.subtitle
        speedLimitLabel.text = infoWindowData.speedLimitLabel
        speedLimitValue.text = infoWindowData.speedLimitText
        speedLabel.text = infoWindowData.speedLabel
        speedValue.text = infoWindowData.speedText

        // A blank label, meaning empty or whitespace only, hides both the label and its value even
        // when the value text is set. The speed row below follows the same rule.
        if (infoWindowData.speedLimitLabel.isBlank()) {
            speedLimitLabel.visibility = View.GONE
            speedLimitValue.visibility = View.GONE
        }

        if (infoWindowData.speedLabel.isBlank()) {
            speedLabel.visibility = View.GONE
            speedValue.visibility = View.GONE
        }

        return view
    }

    /**
     * Returns the larger bitmap side, so 48 wide by 64 high gives 64. markerId must resolve to a
     * BitmapDrawable, or the cast throws.
     */
    fun getMarkerIconSize(markerId: Int, context: Context): Int {
        val drawable = ContextCompat.getDrawable(context, markerId) as BitmapDrawable
        val iconHeight = drawable.bitmap.height
        val iconWidth = drawable.bitmap.width
        return kotlin.math.max(iconHeight, iconWidth)
    }
}
