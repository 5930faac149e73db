/*
 * Carries a migration card's visibility, type tag, texts and a callback that receives a CardType.
 */
package app.cards3

import app.cards2.CardData
import app.cards2.CardType

data class MigrationInfoCardData(
	val isVisible: Boolean,
	val tag: CardType,
	val title: String,
	val message: String,
	val actionText: String,
	val callback: (CardType) -> Unit,
) : CardData()
