/*
 * Sends streaks drawer open and close events through StreaksEvents; any CardData that is not
 * StreaksDrawerData is ignored, so callers may pass every drawer type.
 */
package app.binding

import app.analytics.events.StreaksEvents
import app.cards2.CardData
import app.cards3.StreaksDrawerData

class StreaksAnalogueRecorder(private val streaksAnalogueRecorder: StreaksEvents) {

    fun recordDrawerClosed(data: CardData){
        if (data is StreaksDrawerData){
            streaksAnalogueRecorder.closeDrawer()
        }
    }

    fun recordDrawerOpened(data: CardData){
        if (data is StreaksDrawerData){
            streaksAnalogueRecorder.viewDrawer()
        }
    }
}
