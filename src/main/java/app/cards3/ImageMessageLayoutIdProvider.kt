/*
 * Exposes LayoutIds.imageMessageTwoActionButtonsCard as layoutId for
 * ImageMessageTwoActionButtonsCardInflater.
 */
package app.cards3

import app.cards2.LayoutIds

class ImageMessageLayoutIdProvider {
    val layoutId = LayoutIds.imageMessageTwoActionButtonsCard
}
