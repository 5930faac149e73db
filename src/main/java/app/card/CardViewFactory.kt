/*
 * Defines how an Android View is built from a given CardData.
 */
package app.card

import android.view.View
import app.cards2.CardData

public interface CardViewFactory {
    public fun createView(cardData: CardData): View
}
