/*
 * Accepts an EventInformation and ignores it, so invoking it has no effect.
 */
package app.home.cards

import com.selrator.cardcreator.models.EventInformation

object EventInfoLogger : (EventInformation) -> Unit {
    override fun invoke(it: EventInformation) {
    }
}
