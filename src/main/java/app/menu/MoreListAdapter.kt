/*
 * Rows are bound straight from the label list. The listener gets the label text, not the position,
 * so the caller can resolve it against its own ordering.
 */
package app.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrator.garladex.R

/**
 * One row per More entry; a tap hands the entry's label to the listener.
 */
class MoreListAdapter(
    private val labels: List<String>,
    private val listener: MoreItemListener
) : RecyclerView.Adapter<MoreListAdapter.ItemHolder>() {

    interface MoreItemListener {
        fun onMoreItemSelected(label: String)
    }

    /**
     * The holder keeps no view references, so the title view is looked up again on every bind.
     */
    class ItemHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_more, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val label = labels[position]
        holder.itemView.findViewById<TextView>(R.id.moreItem_titleTV).text = label
        /**
         * The click listener is replaced on each bind and captures that bind's label, so a
         * recycled row always reports the label it currently shows.
         */
        holder.itemView.setOnClickListener { listener.onMoreItemSelected(label) }
    }

    override fun getItemCount() = labels.size
}
