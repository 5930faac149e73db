/*
 * Fills a RecyclerView row by constructing a new MonthlyTripsSummaryViewHolder around itemView on
 * each bind and passing it the CardData.
 */
package holders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cards2.CardData
import app.cards3.MonthlyTripsSummaryViewHolder

class MonthlyTripsSummaryItemHolder(private val context: Context, view: View) : RecyclerView.ViewHolder(view) {

    fun bind(baseData: CardData) {
        MonthlyTripsSummaryViewHolder(context, itemView).bind(baseData)
    }
}
