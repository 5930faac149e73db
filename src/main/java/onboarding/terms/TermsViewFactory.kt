/*
 * Wraps the presenter's view data in card views through CardViewFactory. Each builder returns a
 * one-element list that the fragment places into a layout. Errors during card creation are passed
 * to handleException.
 */
package onboarding.terms

import android.content.Context
import android.view.View
import app.cards2.CardType
import app.cards2.CardViewFactory
import app.cards3.AgreeDisagreeViewData
import app.cards3.StandardWebViewData
import com.selrator.garladex.base.GarlaDexApp
import log.Logger
import reporting.CrashReporter

class TermsViewFactory(private val context: Context) {
    /**
     * Given to createCardViewSafely as its error callback; it logs the app's foreground state,
     * then reports the exception.
     */
    private fun handleException(ex: Exception) {
        Logger.log("App backgrounded:" + GarlaDexApp.isInForeground())
        CrashReporter().reportException(ex)
    }

    /**
     * Makes a new CardViewFactory on each call and adds whatever createCardViewSafely returns for
     * the agree/disagree card type.
     */
    fun buildAgreeDisagreeViews(agreeDisagreeViewData: AgreeDisagreeViewData): ArrayList<View> {
        val arrayList = ArrayList<View>()
        val cardViewFactory = CardViewFactory(context)

        arrayList.add(cardViewFactory.createCardViewSafely(CardType.AGREE_DISAGREE_VIEW, agreeDisagreeViewData, this::handleException))

        return arrayList
    }

    fun buildStandardWebViews(standardWebViewData: StandardWebViewData): ArrayList<View> {
        val arrayList = ArrayList<View>()

        val cardViewFactory = CardViewFactory(context)

        arrayList.add(
            cardViewFactory.createCardViewSafely(
                CardType.STANDARD_WEBVIEW, standardWebViewData, this::handleException
            )
        )

        return arrayList
    }
}
