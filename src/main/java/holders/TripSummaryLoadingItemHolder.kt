/*
 * Fills a RecyclerView row by constructing a new TripSummaryLoadingViewHolder around itemView on
 * every bind and passing it the CardData.
 */
package holders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cards2.CardData
import app.cards3.TripSummaryLoadingViewHolder

class TripSummaryLoadingItemHolder(private val context: Context, view: View) : RecyclerView.ViewHolder(view) {

    fun bind(baseData: CardData) {
        TripSummaryLoadingViewHolder(context, itemView).bind(baseData)
    }
}
