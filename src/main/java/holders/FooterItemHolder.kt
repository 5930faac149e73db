/*
 * Fills a RecyclerView row through ScoreCardBinder, imported here as FooterCardBinder, creating a
 * new instance over itemView on each bind.
 */
package holders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cards2.CardData
import app.cards3.ScoreCardBinder as FooterCardBinder

class FooterItemHolder(private val context: Context, view: View) : RecyclerView.ViewHolder(view) {

    fun bind(baseData: CardData) {
        FooterCardBinder(context, itemView).bind(baseData)
    }
}
