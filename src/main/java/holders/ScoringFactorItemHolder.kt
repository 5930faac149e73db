/*
 * Fills a RecyclerView row by constructing a new ScoringFactorViewHolder around itemView on every
 * bind and passing it the CardData.
 */
package holders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cards2.CardData
import app.cards3.ScoringFactorViewHolder

class ScoringFactorItemHolder(private val context: Context, view: View) : RecyclerView.ViewHolder(view) {

    fun bind(baseData: CardData) {
        ScoringFactorViewHolder(context, itemView).bind(baseData)
    }
}
