/*
 * Builds the banner and title/body data for the activation-trouble screen and hands both to an
 * attached ActivationTroubleView. Callers must call setView before showContent. showContent loads
 * the banner bitmap and turns it into image data. It pairs that with text from string resources
 * and pushes both to the view in one call.
 */
package app.activation

import android.graphics.Bitmap
import android.graphics.Color
import app.cards3.StandardImageViewData
import app.cards3.TitleBodyOptionalImagePaneData
import app.format.AppUtils
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp

class ActivationTroublePresenter {

    /**
     * Set only by setView; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var activationTroubleViewInterface: ActivationTroubleView

    fun createBannerData(image: Bitmap): StandardImageViewData {
        // The resource holds the hex digits without a '#', so one is prepended; a malformed value
        // makes parseColor throw.
        val primaryColour = Color.parseColor(
            "#" + GarlaDexApp.getInstance().resources.getString(R.string.defaultSecondaryHexColour)
        )

        return StandardImageViewData(image, primaryColour, {})
    }

    fun createTitleBodyData(): TitleBodyOptionalImagePaneData {
        return TitleBodyOptionalImagePaneData(
            imageId = 0,
            title = GarlaDexApp.getInstance().resources.getString(R.string.having_trouble),
            body = GarlaDexApp.getInstance().resources.getString(R.string.check_email),
            titleBodyGravity = 1
        )
    }

    fun showContent() {
        // The !! makes showContent throw if the asset can't be loaded.
        val bannerImage = AppUtils.getBitmapForImage("company-banner.png")
        this.activationTroubleViewInterface.showBannerAndTitle(
            this.createBannerData(bannerImage!!), this.createTitleBodyData()
        )
    }

    fun setView(activationTroubleViewInterface: ActivationTroubleView) {
        this.activationTroubleViewInterface = activationTroubleViewInterface
    }
}
