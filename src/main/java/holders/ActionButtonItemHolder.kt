/*
 * Fills one RecyclerView row by creating a fresh ActionButtonPane2 over itemView on every bind
 * call and passing it the CardData.
 */
package holders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cards2.CardData
import app.cards3.ActionButtonPane2

class ActionButtonItemHolder(private val context: Context, view: View) : RecyclerView.ViewHolder(view) {

    fun bind(baseData: CardData) {
        ActionButtonPane2(context, itemView).bind(baseData)
    }
}
