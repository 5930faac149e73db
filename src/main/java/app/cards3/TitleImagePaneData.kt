/*
 * Carries the drawable resource id and title for a title image pane.
 */
package app.cards3

import app.cards2.CardData

data class TitleImagePaneData(val imageId: Int, val title: String):
    CardData()
