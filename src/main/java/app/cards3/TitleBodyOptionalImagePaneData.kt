package app.cards3

import app.cards2.CardData

/**
 * This class is the data model of the "Title, Body and Image" pane.
 * The pane can be used to display a title, body and an optional image.
 * */
data class TitleBodyOptionalImagePaneData(
        val imageId: Int,
        val title: String,
        val body: String,
        val titleBodyGravity: Int
): CardData()
