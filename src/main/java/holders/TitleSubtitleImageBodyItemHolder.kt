/*
 * Fills a RecyclerView row by constructing a new TitleSubtitleImageBodyViewHolder around itemView
 * on every bind call and passing it the CardData.
 */
package holders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cards2.CardData
import app.cards3.TitleSubtitleImageBodyViewHolder

class TitleSubtitleImageBodyItemHolder(private val context: Context, view: View) : RecyclerView.ViewHolder(view) {

    fun bind(baseData: CardData) {
        TitleSubtitleImageBodyViewHolder(context, itemView).bind(baseData)
    }
}
