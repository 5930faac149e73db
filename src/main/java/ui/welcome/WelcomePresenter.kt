/*
 * Builds the three card lists for the welcome screen from bundled resources and the app's
 * personalization data, pushes them to an attached WelcomeView, and turns a tap on the terms
 * button into an analytics event plus navigation. attachView and setRecorder must both run before
 * loadContent or any button tap, since the view and recorder fields are lateinit and throw if read
 * unset. loadContent sends header, body and footer in that order, each assembled from spacer,
 * image, text and button cards.
 */
package ui.welcome

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import app.analytics.events.WelcomeEvents
import app.cards2.CardData
import app.cards3.ActionButtonPaneData
import app.cards3.StandardImageViewData
import app.cards3.StandardSpaceData
import app.cards3.WelcomeContentPaneData
import app.format.AppUtils
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response.PersonalizationResponseModel
import java.util.Locale

class WelcomePresenter(private val context: Context) {
    private lateinit var welcomeViewInterface: WelcomeView
    private lateinit var onboardingWelcomeAnalogueRecorder: WelcomeEvents

    internal fun navigateToTermsAndServiceScreen() {
        onboardingWelcomeAnalogueRecorder.tapReadTerms()
        welcomeViewInterface.navigateToTerms()
    }

    fun loadContent() {
        // The logo bitmap must exist: a null from getBitmapForImage throws NullPointerException
        // here, before any section is shown.
        welcomeViewInterface.showHeaderCards(buildHeaderCards(AppUtils.getBitmapForImage("welcome-logo.png")!!))
        welcomeViewInterface.showBodyCards(buildBodyCards())
        welcomeViewInterface.showFooterCards(buildFooterCards())
    }

    fun buildHeaderCards(image: Bitmap): ArrayList<CardData> {
        val list: ArrayList<CardData> = ArrayList()
        // getDimension converts dp to pixels as a Float; at a density of 2.0 this 40dp spacer is
        // 80f tall.
        list.add(createSpacer(GarlaDexApp.getAppContext().resources.getDimension(R.dimen.dimen_40dp)))
        list.add(createImageCard(image))
        list.add(createSpacer(GarlaDexApp.getAppContext().resources.getDimension(R.dimen.dimen_32dp)))
        return list
    }

    fun createSpacer(spacerHeight: Float): StandardSpaceData {
        return StandardSpaceData(R.color.transparent, spacerHeight)
    }

    fun createImageCard(image: Bitmap): StandardImageViewData {
        return StandardImageViewData(image, 0) { }
    }

    fun buildBodyCards(): ArrayList<CardData> {
        val list: ArrayList<CardData> = ArrayList()
        list.add(createWelcomeTextCard())
        return list
    }

    fun createWelcomeTextCard(): WelcomeContentPaneData {
        val config: PersonalizationResponseModel = GarlaDexApp.getPersonalization()
        // The cleaned body is written back into the shared personalization model, so every later
        // reader sees it, and a second call finds the sequence already replaced.
        config.screenResources.welcomeScreen.body = replaceSymbol(config.screenResources.welcomeScreen.body)
        // The text colour is the personalization's negativeText hex value with a hash prepended.
        return WelcomeContentPaneData(
            config.screenResources.welcomeScreen.title,
            config.screenResources.welcomeScreen.body,
            Color.parseColor("#${config.colourScheme.negativeText}")
        )
    }

    // Replaces a mis-decoded service mark sequence with the proper character
    fun replaceSymbol(personalization: String): String {
        // Literal replacement of every occurrence; text without the sequence comes back unchanged.
        return personalization.replace("\u00e2\u0084\u00a0", "\u2120")
    }

    fun buildFooterCards(): ArrayList<CardData> {
        val list: ArrayList<CardData> = ArrayList()
        list.add(createSpacer(GarlaDexApp.getAppContext().resources.getDimension(R.dimen.dimen_8dp)))
        list.add(buildTermsButton())
        list.add(createSpacer(GarlaDexApp.getAppContext().resources.getDimension(R.dimen.dimen_48dp)))
        return list
    }

    fun buildTermsButton(): ActionButtonPaneData {
        // Locale.ROOT keeps the uppercased label independent of the device locale; the button
        // colour is the personalization's action hex value.
        return ActionButtonPaneData(
            context.resources.getString(R.string.read_terms_txt).uppercase(Locale.ROOT),
            Color.parseColor("#${GarlaDexApp.getPersonalization().colourScheme.action}"),
            enabled = true,
            GarlaDexApp.getAppContext().resources.getDimensionPixelSize(R.dimen.dimen_48dp),
            GarlaDexApp.getAppContext().resources.getDimensionPixelSize(R.dimen.dimen_48dp)
        ) {
            // Calls navigateToTermsAndServiceScreen, which records the tap before asking the
            // attached view to open the terms screen.
            navigateToTermsAndServiceScreen()
        }
    }

    fun setRecorder(onboardingWelcomeAnalogueRecorder: WelcomeEvents) {
        this.onboardingWelcomeAnalogueRecorder = onboardingWelcomeAnalogueRecorder
    }

    /**
     * Calling again replaces the view that later callbacks go to.
     */
    fun attachView(tripsViewInterface: WelcomeView) {
        welcomeViewInterface = tripsViewInterface
    }

}
