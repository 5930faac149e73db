/*
 * Fills a RecyclerView row by creating a fresh StandardSpaceBinder over itemView on each bind and
 * handing it the CardData.
 */
package holders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cards2.CardData
import app.cards3.StandardSpaceBinder

class StandardSpaceItemHolder(private val context: Context, view: View) : RecyclerView.ViewHolder(view) {

    fun bind(baseData: CardData) {
        StandardSpaceBinder(context, itemView).bind(baseData)
    }
}
