/*
 * Turns a CardType plus its CardData into an Android View by choosing a per-type factory from
 * app.cards3, all typed as app.card.CardViewFactory (imported as CardViewFactory2), and calling
 * its createView. The two public create methods differ only in error handling: createCardView lets
 * exceptions reach the caller, while createCardViewSafely hands them to a callback and returns a
 * blank View. The two update methods rebind an already created view through a fresh factory, and
 * only when the given type matches their one card type. Every factory receives the Context passed
 * to this class.
 */
package app.cards2

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import app.cards3.ActionButtonPane
import app.cards3.BannerWithActionViewFactory
import app.cards3.BadgeDrawerCardFactory
import app.cards3.SpaceCardFactory as BadgesCardFactory
import app.cards3.StandardSpaceCardFactory as SpacePaneFactory
import app.cards3.CardPaneFactory
import app.cards3.ChallengeCardView
import app.cards3.ConfigCardViewFactory
import app.cards3.DefaultCardView
import app.cards3.DelegatingCardRenderer
import app.cards3.EventInfoDrawerFactory
import app.cards3.FooterCardViewFactory
import app.cards3.ImageMessageTwoActionButtonsCardInflater
import app.cards3.ImageMessageTwoButtonsPane
import app.cards3.IconChangePane
import app.cards3.InflatingCardFactory
import app.cards3.InfoCardInflater as InfoCardViewFactory
import app.cards3.InfoCardViewFactory2
import app.cards3.LayoutInflatingCardFactory
import app.cards3.MapCardRenderer
import app.cards3.MessageCardViewFactory
import app.cards3.MigrationInfoViewFactory
import app.cards3.MonthlyTripsSummaryCard
import app.cards3.MostRecentTripViewFactory
import app.cards3.NoMapCardViewFactory
import app.cards3.PaneCardViewFactory
import app.cards3.ProgressCardFactory
import app.cards3.SettingCardViewFactory
import app.cards3.SimpleCardFactory
import app.cards3.SimpleCardRenderer
import app.cards3.SingleCardInflater
import app.cards3.StandardDivideViewFactory
import app.cards3.StandardSpaceViewFactory
import app.cards3.StandardWebViewFactory
import app.cards3.StatusCardViewFactory
import app.cards3.StreaksCardView
import app.cards3.StreaksDrawerPane
import app.cards3.TitleBodyOptionalImageViewFactory
import app.cards3.TitleCardViewFactory
import app.cards3.TosUpdatePane
import app.cards3.TripSummaryLoading
import app.cards3.TripTypePaneViewFactory
import app.cards3.VehicleModeDrawerCard
import app.cards3.BasicCardViewFactory
import app.cards3.ActionCardFactory
import app.card.CardViewFactory as CardViewFactory2

class CardViewFactory(private val context: Context) {
    /**
     * Holds the factory chosen by the most recent createCard call, replaced on every call.
     */
    private var currentCard: CardViewFactory2? = null
    private val className = CardViewFactory::class.java.name
    /**
     * Builds a new factory on each call, so no factory state carries over between cards.
     */
    private fun createCard(cardType: CardType, cardData: CardData): View {
        // A when expression over the enum with no else branch, so it must cover every CardType.
        // Three factories go through import aliases: InfoCardViewFactory is InfoCardInflater,
        // BadgesCardFactory is SpaceCardFactory, and SpacePaneFactory is StandardSpaceCardFactory.
        val factory: CardViewFactory2 = when (cardType) {
            CardType.MOST_RECENT_TRIP_CARD -> MostRecentTripViewFactory(context)
            // These eight types share one factory, and ROUTELY_UPDATE_TO_MOD_CARD below also maps
            // to it. The difference between them must come from cardData.
            CardType.INFO_CARD, CardType.FIRST_TRIP_CARD,
            CardType.GAMIFICATION_BADGE_EARNED_CARD, CardType.DISCOUNT_INFO_CARD,
            CardType.SCORE_READY_CARD,CardType.ROUTELY_NAME_CHANGE_CARD,
            CardType.DEDUCTIBLE_REWARD_EARNED_CARD, CardType.DEDUCTIBLE_REWARD_CHANGED_CARD,
            -> InfoCardViewFactory(context)
            CardType.GAMIFICATION_BADGES_CARD -> BadgesCardFactory(context)
            CardType.GAMIFICATION_BADGE_DRAWER_CARD -> BadgeDrawerCardFactory(context)
            CardType.LOADING_IMAGE -> InfoCardViewFactory2(context)

            CardType.SOMETHING_WENT_WRONG_PANE -> DefaultCardView(context)
            CardType.TITLE_PANE -> DelegatingCardRenderer(context)
            CardType.WELCOME_CONTENT_PANE -> MessageCardViewFactory(context)
            CardType.DIAGNOSTICS_BANNER -> BannerWithActionViewFactory(context)
            CardType.ACTION_BUTTON_PANE -> ActionButtonPane(context)
            CardType.TRIP_LIST_ITEM_PANE -> SimpleCardRenderer(context)
            CardType.STANDARD_IMAGE_VIEW -> SettingCardViewFactory(context)
            CardType.STANDARD_LINK_PANE -> SimpleCardFactory(context)
            CardType.TRIP_SUMMARY_LOADING -> TripSummaryLoading(context)
            CardType.DIAGNOSTICS_SETTING_CARD  -> ConfigCardViewFactory(context)
            CardType.TITLE_BODY_PANE -> StatusCardViewFactory(context)
            CardType.TRIP_TYPE_PANE -> TripTypePaneViewFactory(context)
            CardType.ACTIVATION_INPUT_PANE -> BasicCardViewFactory(context)

                 CardType.TITLE_BODY_OPTIONAL_IMAGE_PANE -> TitleBodyOptionalImageViewFactory(context)

            CardType.TITLE_BODY_PANE_WEBVIEW -> NoMapCardViewFactory(context)
            CardType.ICON_CHANGE_PANE -> IconChangePane(context)
            CardType.IMAGE_MESSAGE_TWO_ACTION_BUTTONS_PANE ->  ImageMessageTwoButtonsPane(context)
            CardType.EVENT_INFO_DRAWER_VIEW -> EventInfoDrawerFactory(context)
            CardType.MONTHLY_TRIPS_SUMMARY_CARD  -> MonthlyTripsSummaryCard(context)
            CardType.ROUTELY_UPDATE_TO_MOD_CARD -> InfoCardViewFactory(context)


            CardType.STANDARD_DIVIDE -> StandardDivideViewFactory(context)
            CardType.STANDARD_WEBVIEW -> StandardWebViewFactory(context)
            CardType.STANDARD_SPACE -> SpacePaneFactory(context)
            CardType.TOS_UPDATE_CARD -> TosUpdatePane(context)
            CardType.DEDUCTIBLE_REWARD_CARD -> CardPaneFactory(context)
            CardType.AGREE_DISAGREE_VIEW ->SingleCardInflater(context)
            CardType.SCORE_CARD -> FooterCardViewFactory(context)
            CardType.SCORING_FACTOR_CARD ->ProgressCardFactory(context)
            CardType.TRIP_DETAILS_HEADER_VIEW -> ActionCardFactory(context)
            CardType.TRIP_DETAILS_FOOTER_VIEW -> PaneCardViewFactory(context)
            CardType.BODY_OPTIONAL_SPAN_OPTIONAL_TITLE_CARD ->StandardSpaceViewFactory(context)
            CardType.NO_MAP_CARD -> ImageMessageTwoActionButtonsCardInflater(context)
            CardType.MAP_VIEW -> MapCardRenderer(context)
            CardType.TITLE_IMAGE_PANE -> LayoutInflatingCardFactory(context)
            CardType.CHALLENGE_CARD -> ChallengeCardView(context)
            CardType.SCORING_FACTOR_SLIDER_AND_DETAIL_PANE -> TitleCardViewFactory(context)
            CardType.MIGRATION_INFO_CARD-> MigrationInfoViewFactory(context)
            CardType.TITLE_SUBTITLE_IMAGE_BODY -> InflatingCardFactory(context)
            CardType.STREAKS_CARD ->  StreaksCardView(context)
            CardType.STREAKS_DRAWER -> StreaksDrawerPane(context)
            CardType.VEHICLE_MODE_DRAWER-> VehicleModeDrawerCard(context)
        }
        // Stored before createView runs, so it is updated even when createView then throws.
        currentCard = factory
        return factory.createView(cardData)
    }

    /**
     * The annotation names no exception classes, and the catch rethrows the same exception, so
     * callers see exactly what createCard throws.
     */
    @Throws
    fun createCardView(cardType: CardType, cardData: CardData): View {
        try {
            return createCard(cardType, cardData)
        } catch (e: Exception) {
            throw e
        }
    }

    fun createCardViewSafely(
        cardType: CardType,
        cardData: CardData,
        failure: (e: Exception) -> Unit
    ): View {
        // An empty View on the same context is the fallback. Callers always get a non-null View,
        // but on failure it shows nothing.
        var view = View(context)
        try {
            view = createCard(cardType, cardData)
        } catch (e: Exception) {
            // The callback runs synchronously before the method returns the empty fallback view.
            // Any exception from the callback itself propagates to the caller.
            failure(e)
        }
        return view
    }

    fun updateMapCard(
        view: View,
        cardType: CardType,
        cardData: CardData,
        failure: (e: Exception) -> Unit
    ) {
        try {
            // Any other card type is silently ignored and does not call failure.
            if (cardType == CardType.MAP_VIEW) {
                // Uses a new MapCardRenderer and binds cardData into the passed-in view rather
                // than creating one. Exceptions from bindView go to failure.
                MapCardRenderer(context).bindView(view, cardData)
            }
        } catch (e: Exception) {
            failure(e)
        }
    }

    fun updateMostRecentTripCard (view: View,
                      cardType: CardType,
                      cardData: CardData,
                      failure: (e: Exception) -> Unit,
                                  progressBar: ProgressBar) {
        try {
            // Mismatched types do nothing, as in updateMapCard.
            if (cardType == CardType.MOST_RECENT_TRIP_CARD) {
                // The caller's progressBar is passed straight to bindView along with the view and
                // data.
                MostRecentTripViewFactory(context).bindView(view,cardData,progressBar)
            }
        } catch (e: Exception) {
            failure(e)
        }
    }

}
