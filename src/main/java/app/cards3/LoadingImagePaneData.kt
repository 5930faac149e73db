package app.cards3

import app.cards2.CardData

/**
 * Carries the images, offset and colour for a loading pane.
 */
data class LoadingImagePaneData(
    val loadingImageId: Int,
    val glareImageId: Int,
    val xTranslation: Float,
    val backgroundColor: Int // The background color for the loading pane.
    ): CardData()
