/*
 * Fills a monthly trips summary card from a MonthlyTripsSummaryCardData. It writes the title and
 * three count/label pairs into their TextViews, sets up the back and forward arrows with their
 * images and callbacks, colours the counts container and marks the holder container with the card
 * type. All of this goes through one ViewBinder made per call. No view is cached: each bind looks
 * every view up again by id on cardView.
 */
package app.cards3

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.cards2.CardData
import app.cards2.CardType
import com.selrator.garladex.R.id as ResourceIdsF
import app.ui.widgets.ViewBinder

/**
 * Keeps only the context and the root card view. cardView must already be inflated from a layout
 * that holds every id looked up in bind.
 */
class MonthlyTripsSummaryViewHolder(private val context: Context, private var cardView: View) {

    fun bind(data: CardData) {
        // The unchecked cast throws ClassCastException if any other CardData subtype is passed, so
        // callers must match the card type to this holder.
        val localData = data as MonthlyTripsSummaryCardData
        // A fresh ViewBinder is created on each bind, so no binder state carries over between
        // binds.
        val viewBinder = ViewBinder()
        viewBinder.setTextValue(
            targetView = cardView.findViewById<TextView>(ResourceIdsF.title_tv),
            localData.title
        )

        viewBinder.setTextValue(
            targetView = cardView.findViewById<TextView>(ResourceIdsF.trip_count_1_tv),
            localData.firstCount
        )

        viewBinder.setTextValue(
            targetView = cardView.findViewById<TextView>(ResourceIdsF.trip_count_1_label_tv),
            localData.firstLabel
        )

        viewBinder.setTextValue(
            targetView = cardView.findViewById<TextView>(ResourceIdsF.trip_count_2_tv),
            localData.secondCount
        )

        viewBinder.setTextValue(
            targetView = cardView.findViewById<TextView>(ResourceIdsF.trip_count_2_label_tv),
            localData.secondLabel
        )

        viewBinder.setTextValue(
            targetView = cardView.findViewById<TextView>(ResourceIdsF.trip_count_3_tv),
            localData.thirdCount
        )

        viewBinder.setTextValue(
            targetView = cardView.findViewById<TextView>(ResourceIdsF.trip_count_3_label_tv),
            localData.thirdLabel
        )

        viewBinder.setTextValue(
            targetView = cardView.findViewById<TextView>(ResourceIdsF.trip_count_3_label_tv),
            localData.thirdLabel
        )

        // Only this call and the next pair each side's data: the back image and back callback go
        // to the left arrow, and the forward image and forward callback go to the right arrow.
        viewBinder.bindImage(
            context = context,
            imageView = cardView.findViewById<ImageView>(ResourceIdsF.left_arrow_iv),
            imageContainer = cardView.findViewById<FrameLayout>(ResourceIdsF.left_arrow_container),
            imageId = localData.backImageId,
            callback = localData.backCallback
        )

        viewBinder.bindImage(
            context = context,
            imageView = cardView.findViewById<ImageView>(ResourceIdsF.right_arrow_iv),
            imageContainer = cardView.findViewById<FrameLayout>(ResourceIdsF.right_arrow_container),
            imageId = localData.forwardImageId,
            callback = localData.forwardCallback
        )

        // The colour is applied to the counts container, not to the whole card.
        viewBinder.setBackgroundColour(
            cardView = cardView.findViewById<ConstraintLayout>(ResourceIdsF.trip_count_container),
            backgroundColour = localData.backgroundColor
        )

        // The card type is set on holder_container, not on cardView itself.
        viewBinder.setCardType(
            cardView.findViewById<ConstraintLayout>(ResourceIdsF.holder_container),
            cardType = CardType.MONTHLY_TRIPS_SUMMARY_CARD
        )
    }
}
