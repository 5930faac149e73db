/*
 * Builds the views for the icon change screen, creating a new CardViewFactory for each card. Each
 * card goes through createCardViewSafely with handleException as its error callback. The panes
 * list holds the icon pane, then a spacer, then the title and body pane, and the action button
 * comes back in its own list.
 */
package iconchange

import android.content.Context
import android.view.View
import app.cards2.CardType
import app.cards2.CardViewFactory
import app.cards3.ActionButtonPaneData
import app.cards3.IconChangePaneData
import app.cards3.StandardSpaceData
import app.cards3.TitleBodyOptionalImagePaneData
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import log.Logger
import reporting.CrashReporter
import java.util.ArrayList

class IconPaneFactory(private val context: Context) {

    /**
     * Error callback for card creation: prints whether the app is in the foreground, then passes
     * the exception to a new CrashReporter.
     */
    private fun handleException(ex: Exception) {
        Logger.print("App backgrounded:" + GarlaDexApp.isInForeground())
        CrashReporter().report(ex)
    }

    /**
     * Returns the views in the order they are added: icon pane, spacer, then title and body pane.
     */
    fun createIconChangePanes(
        iconChangePaneData: IconChangePaneData,
        titleBodyOptionalImagePaneData: TitleBodyOptionalImagePaneData
    ): ArrayList<View> {

        val iconChangePaneViews: ArrayList<View> = ArrayList()

        /* Add Icon Change pane */
        iconChangePaneViews.add(
            CardViewFactory(context).createCardViewSafely(
                CardType.ICON_CHANGE_PANE,
                iconChangePaneData,
                ::handleException
            )
        )

        // Transparent spacer whose height is the float pixel value that getDimension gives for the
        // 72dp resource.
        iconChangePaneViews.add(
            CardViewFactory(context).createCardViewSafely(
                CardType.STANDARD_SPACE,
                StandardSpaceData(
                    R.color.transparent, GarlaDexApp.getInstance().resources.getDimension(
                        R.dimen.dimen_72dp
                    )
                ),
                ::handleException
            )
        )

        /* Add Icon Change info pane */
        iconChangePaneViews.add(
            CardViewFactory(context).createCardViewSafely(
                CardType.TITLE_BODY_OPTIONAL_IMAGE_PANE,
                titleBodyOptionalImagePaneData,
                ::handleException
            )
        )

        return iconChangePaneViews
    }

    /**
     * Wraps the single action button view in a list, like the return type of
     * createIconChangePanes.
     */
    fun createActionPanes(actionButtonPaneData: ActionButtonPaneData): ArrayList<View>{

        val actionButtonViews = ArrayList<View>()

        /* Add Action Button pane */
        actionButtonViews.add(CardViewFactory(context).createCardViewSafely(
            CardType.ACTION_BUTTON_PANE, actionButtonPaneData, ::handleException
        ))

        return actionButtonViews
    }
}
