/*
 * Fills a RecyclerView row through TitleBodyPaneHolder, imported here as NoMapCardBinder, building
 * a new instance over itemView on every bind.
 */
package holders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cards2.CardData
import app.cards3.TitleBodyPaneHolder as NoMapCardBinder

class NoMapItemHolder(private val context: Context, view: View) : RecyclerView.ViewHolder(view) {

    fun bind(baseData: CardData) {
        NoMapCardBinder(context, itemView).bind(baseData)
    }
}
