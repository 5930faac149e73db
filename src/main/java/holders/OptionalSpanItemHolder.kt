/*
 * Fills a RecyclerView row by creating a fresh OptionalSpanCardPane over itemView on each bind and
 * handing it the CardData.
 */
package holders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cards2.CardData
import app.cards3.OptionalSpanCardPane

class OptionalSpanItemHolder(private val context: Context, view: View) : RecyclerView.ViewHolder(view) {

    fun bind(baseData: CardData) {
        OptionalSpanCardPane(context, itemView).bind(baseData)
    }
}
