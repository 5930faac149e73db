/*
 * Fills a RecyclerView row by creating a fresh DiagnosticsSettingCardBinder over itemView on every
 * bind call and giving it the CardData.
 */
package holders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cards2.CardData
import app.cards3.DiagnosticsSettingCardBinder

class DiagnosticsSettingItemHolder(private val context: Context, view: View) : RecyclerView.ViewHolder(view) {

    fun bind(baseData: CardData) {
        DiagnosticsSettingCardBinder(context, itemView).bind(baseData)
    }
}
