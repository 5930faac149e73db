/*
 * Fills a LinearLayout with one blank ImageView per event in the dialog model, each with equal
 * horizontal margins, and records the views in the caller's list before returning that same
 * layout.
 */
package app.ui

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout

import com.selrator.garladex.model.DialogFragmentModel

class DotIndicatorBuilder {
    fun addDots(
        dots: ArrayList<ImageView>,
        dotsLayout: LinearLayout,
        dialogFragmentModel: DialogFragmentModel,
        context: Context
    ): LinearLayout {
        // dots must be empty on entry, because dots[i] indexes from zero and has to be the view
        // just added in this iteration.
        for (i in 0 until dialogFragmentModel.eventCount) {
            dots.add(ImageView(context))
            val params =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            // setMargins takes pixels, so these 15-pixel margins are not scaled for screen
            // density.
            params.setMargins(15, 0, 15, 0)
            dotsLayout.addView(dots[i], params)
        }
        return dotsLayout
    }
}
