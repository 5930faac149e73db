/*
 * Builds a migration info card. createView inflates the migration layout with no parent into the
 * shared view field, then bindMigrationInfo sets the title, message and action text, and tags the
 * root view. A tap on the action text calls the data's callback with that tag. bindMigrationInfo
 * must run after view is assigned, and each createView call replaces it.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.card.CardViewFactory
import app.cards2.CardData
import app.cards2.LayoutIds
import app.cards2.ViewResourceIds

class MigrationInfoViewFactory(activityContext: Context) : CardViewFactory {
    private val context : Context = activityContext
    private val layoutId : Int = LayoutIds.migrationInfoCard
    private lateinit var view : View

    private fun bindMigrationInfo(data: CardData) {
        // The cast is unchecked, so any other CardData subtype throws ClassCastException here.
        val migrationInfoData = data as MigrationInfoCardData

        val titleTV = view.findViewById<TextView>(ViewResourceIds.migrationInfoTitle)
        titleTV.text = migrationInfoData.title

        val messageTV = view.findViewById<TextView>(ViewResourceIds.migrationInfoMessage)
        messageTV.text = migrationInfoData.message

        val actionText = view.findViewById<TextView>(ViewResourceIds.migrationInfoAction)
        actionText.text = migrationInfoData.actionText

        // Only the action text gets a listener, so the title and message are not clickable.
        actionText.setOnClickListener {
            onMigrationInfoClick(migrationInfoData, it)
        }

        view.tag = migrationInfoData.tag
    }

    /**
     * The callback receives the card's tag, so a single handler can tell which card's action was
     * tapped.
     */
    private fun onMigrationInfoClick(data: MigrationInfoCardData, view: View) {
        data.callback.invoke(data.tag)
    }

    override fun createView(data: CardData): View {
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = layoutInflater.inflate(layoutId, null)
        bindMigrationInfo(data)
        return view
    }
}
