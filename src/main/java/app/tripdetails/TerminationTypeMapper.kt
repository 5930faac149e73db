/*
 * Turns an integer trip end reason into a localized title and body read from the app's string
 * resources. Codes 0, 1, 2 and 41 each have their own strings. Every other code, including 4 and 7
 * which isHandledEndReason accepts, falls back to the lostGPSTitle and lostGPSBodyText resources.
 */
package app.tripdetails

import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp

class TerminationTypeMapper {
    fun isHandledEndReason(tripEndReason: Int): Boolean {
        // Accepts only these six codes. This check is separate from the title and body mappings,
        // so listing a code here does not give it its own text.
        return tripEndReason == 0 || tripEndReason == 1 || tripEndReason == 2 || tripEndReason == 4 || tripEndReason == 7 || tripEndReason == 41
    }

    fun getTripEndTitle(tripEndReason: Int): String {
        var toReturn = ""
        when (tripEndReason) {
            0 -> {
                toReturn =
                        GarlaDexApp.getInstance().getString(R.string.lowBatteryTitle)
            }
            1 -> {
                toReturn =
                        GarlaDexApp.getInstance().getString(R.string.locationServicesOffTitle)
            }
            2 -> {
                toReturn =
                        GarlaDexApp.getInstance().getString(R.string.userQuitAppTitle)
            }
            41 -> {
                toReturn = GarlaDexApp.getInstance().getString(R.string.lowStorageTitle)
            }
            else -> {
                toReturn = GarlaDexApp.getInstance().getString(R.string.lostGPSTitle)
            }
        }
        return toReturn

    }

            fun getTripEndBody(tripEndReason: Int, minimumBatteryLevel: Int): String {
        var body = ""
        when (tripEndReason) {
            0 -> {
                // Only reason 0 uses minimumBatteryLevel, inserting it as text into the
                // lowBatteryBodyText format; for example, 15 becomes "15". All other reasons
                // ignore the argument.
                body =
                        String.format(
                            GarlaDexApp.getInstance().getString(R.string.lowBatteryBodyText),
                            minimumBatteryLevel.toString()
                        )
            }
            1 -> {
                body =
                        GarlaDexApp.getInstance().getString(R.string.locationServicesOffBodyText)
            }
            2 -> {
                body =
                        GarlaDexApp.getInstance().getString(R.string.userQuitAppBodyText)
            }
            41 -> {
                body = GarlaDexApp.getInstance().getString(R.string.lowStorageBodyText)
            }
            else -> {
                body = GarlaDexApp.getInstance().getString(R.string.lostGPSBodyText)
            }
        }
                return body

    }

}
