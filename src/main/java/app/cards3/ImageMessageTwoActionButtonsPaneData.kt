/*
 * Holds images, texts, a button colour and five callbacks for an image-message card with two
 * action buttons. The callbacks are var, so they can be replaced after construction.
 */
package app.cards3

import app.cards2.CardData

data class ImageMessageTwoActionButtonsPaneData (
    val closeButtonImageId: Int,
    val primerImageId: Int,
    val messageTitle: String,
    val messageText: String,
    val positiveButtonColor: Int,
    val positiveButtonText: String,
    val negativeButtonText: String,

    var positiveButtonCallback: () -> Unit,
    var negativeButtonCallback: () -> Unit,
    var closeButtonCallback: () -> Unit,
    var dismissPositivelyCallbackSetByPrimer: () -> Unit,
    var dismissNegativelyCallbackSetByPrimer: () -> Unit

) : CardData()
