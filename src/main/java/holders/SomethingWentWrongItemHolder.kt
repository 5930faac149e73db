/*
 * Fills a RecyclerView row by creating a fresh SomethingWentWrongPane over itemView on each bind
 * call and handing it the CardData.
 */
package holders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cards2.CardData
import app.cards3.SomethingWentWrongPane

class SomethingWentWrongItemHolder(private val context: Context, view: View) : RecyclerView.ViewHolder(view) {

    fun bind(baseData: CardData) {
        SomethingWentWrongPane(context, itemView).bind(baseData)
    }
}
