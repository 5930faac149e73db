/*
 * Fills a RecyclerView row by building a CardViewRenderer over itemView on each bind and calling
 * its render method, not bind.
 */
package holders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cards2.CardData
import app.cards3.CardViewRenderer

class RenderedCardItemHolder(private val context: Context, view: View) : RecyclerView.ViewHolder(view) {

    fun bind(baseData: CardData) {
        CardViewRenderer(context, itemView).render(baseData)
    }
}
