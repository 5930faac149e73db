/*
 * Fills a RecyclerView row by creating a fresh TitleBodyOptionalImagePaneBinder over itemView on
 * each bind call, so the holder keeps no binder between binds.
 */
package holders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cards2.CardData
import app.cards3.TitleBodyOptionalImagePaneBinder

class TitleBodyOptionalImageItemHolder(private val context: Context, view: View) : RecyclerView.ViewHolder(view) {

    fun bind(baseData: CardData) {
        TitleBodyOptionalImagePaneBinder(context, itemView).bind(baseData)
    }
}
