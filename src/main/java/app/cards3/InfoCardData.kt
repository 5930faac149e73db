/*
 * A CardData subtype carrying visibility, a tag, an image id, three texts and a CardType callback.
 */
package app.cards3

import app.cards2.CardData
import app.cards2.CardType

data class InfoCardData(
    val isVisible:Boolean,
    val tag:CardType,
    val imageId:Int,
    val title:String,
    val message:String,
    val actionText:String,
    val callback: (CardType) -> Unit,
) : CardData()
