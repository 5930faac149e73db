/*
 * Receives the two pieces of data the activation-trouble presenter builds, so they are shown
 * together.
 */
package app.activation

import app.cards3.StandardImageViewData
import app.cards3.TitleBodyOptionalImagePaneData

interface ActivationTroubleView {
    fun showBannerAndTitle(
        standardImageViewData: StandardImageViewData,
        titleBodyOptionalImagePaneData: TitleBodyOptionalImagePaneData
    )
}
