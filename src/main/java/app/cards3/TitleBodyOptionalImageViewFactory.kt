package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.card.CardViewFactory
import app.cards2.CardData

/**
 * This class is used to create the view for the "Title, Body and Image" pane.
 * This pane can be used to display a title, body and an optional image.
 * Use [TitleBodyOptionalImagePaneData] to supply content data to the pane.
 * */
class TitleBodyOptionalImageViewFactory(private val context: Context) : CardViewFactory {

    private val layoutId = TitleBodyOptionalImagePaneLayoutProvider().getResourceId()
    private lateinit var view: View

    /**
     * Binds the card data to the view.
     * This is the entry point to this component.
     * */
    override fun createView(cardData: CardData): View {
        // Set up the view
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout is inflated with no parent, so the caller must attach the view. Each call
        // replaces the stored view.
        view = layoutInflater.inflate(layoutId, null)

        // Bind the view to its data
        val titleBodyOptionalImagePaneBinderBinder = TitleBodyOptionalImagePaneBinder(context, view)
        // All field binding and type checking is left to TitleBodyOptionalImagePaneBinder.
        titleBodyOptionalImagePaneBinderBinder.bind(cardData)

        return view
    }
}
