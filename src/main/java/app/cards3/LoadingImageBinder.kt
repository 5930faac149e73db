/*
 * Shows a loading image with a glare image sweeping across it: bind casts the data to
 * LoadingImagePaneData, sets both images through bindImage, starts an endless horizontal glare
 * animation and tags the root view with the card type. The glare animation starts even when the
 * glare image was hidden.
 */
package app.cards3

import android.content.Context
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.ViewIds

class LoadingImageBinder(private val context: Context,
                         private val view: View) {
    private val loadingImageView: ImageView = view.findViewById(
        ViewIds.loadingImage)
    private val glareImageView: ImageView = view.findViewById(
        ViewIds.loadingGlareImage)

    // Hides the view when no image resource is given
    private fun bindImage(dataImage: Int, imageView: ImageView) {
        // The tag is set before the zero check, so a hidden view still records 0 as its id.
        imageView.tag = dataImage
        if (dataImage == 0)
            imageView.visibility = View.GONE
        else
            imageView.setImageDrawable(context.resources.getDrawable(
                dataImage, null))
    }

    /**
     * Moves the glare from its own position by xTranslation pixels on the x axis over one second,
     * easing in and out; for example, 200f slides it 200 px right and -200f left, and repeatCount
     * -1 restarts it forever.
     */
    private fun animateGlare(xTranslation: Float, glareImageView: ImageView) {
        val animation = TranslateAnimation(0f, xTranslation, 0f, 0f)
        animation.duration = 1000
        animation.fillAfter = false
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.repeatCount = -1
        glareImageView.startAnimation(animation)
    }

    fun bind(baseData: CardData) {
        val data = baseData as LoadingImagePaneData
        val loadingImageId = data.loadingImageId
        bindImage(loadingImageId, loadingImageView)
        val glareImageId = data.glareImageId
        bindImage(glareImageId, glareImageView)
        val xTranslation = data.xTranslation
        animateGlare(xTranslation, glareImageView)
        view.tag = CardType.LOADING_IMAGE
    }
}
