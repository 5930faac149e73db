/*
 * Turns banner data and title/body data into card views, in that order, and routes any failure
 * while building a card to logging and crash reporting. Each card gets its own CardViewFactory.
 * The error callback passed to createCardViewSafely calls handleException, which logs the app's
 * foreground state and then reports the exception.
 */
package app.activation

import android.content.Context
import android.view.View
import app.cards2.CardType
import app.cards2.CardViewFactory
import app.cards3.StandardImageViewData
import app.cards3.TitleBodyOptionalImagePaneData
import com.selrator.garladex.base.GarlaDexApp
import log.Logger
import reporting.CrashReporter

class ExceptionReporter(private val context: Context) {

    private fun handleException(throwable: Exception) {
        Logger.log("App backgrounded:" + GarlaDexApp.isInForeground())
        CrashReporter().report(throwable)
    }

    fun createViews(
        standardImageViewData: StandardImageViewData,
        titleBodyOptionalImagePaneData: TitleBodyOptionalImagePaneData
    ): ArrayList<View> {
        val views = ArrayList<View>()

        views.add(
            CardViewFactory(this.context).createCardViewSafely(CardType.STANDARD_IMAGE_VIEW, standardImageViewData) {
                this.handleException(it)
            }
        )

        views.add(
            CardViewFactory(this.context).createCardViewSafely(
                CardType.TITLE_BODY_OPTIONAL_IMAGE_PANE, titleBodyOptionalImagePaneData
            ) {
                this.handleException(it)
            }
        )

        return views
    }
}
