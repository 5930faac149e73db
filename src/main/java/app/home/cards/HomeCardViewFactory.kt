/*
 * Turns card data objects into Android views by handing each one, with its matching CardType, to a
 * new CardViewFactory built from the stored context. Every call passes a callback that sends any
 * reported exception to one shared handler. The list builders assemble ordered cards for the home,
 * title and migration, standard, and image-message screens, adding optional cards only when the
 * data's isVisible flag is set. The single-card methods return one view each with no visibility
 * check, and bindMostRecentTripCard updates an existing view instead of creating one. Apart from
 * the context, no state is kept between calls.
 */
package app.home.cards

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import app.cards2.CardType
import app.cards2.CardViewFactory
import app.cards3.ChallengeCardData
import app.cards3.BannerWithActionData
import app.cards3.GamificationBadgesCardData
import app.cards3.ImageMessageTwoActionButtonsPaneData
import app.cards3.InfoCardData
import app.cards3.MigrationInfoCardData
import app.cards3.MonthlyTripsSummaryCardData
import app.cards3.MostRecentTripData
import app.cards3.StandardImageViewData
import app.cards3.StreaksCardData
import app.cards3.TitleBodyOptionalImagePaneData
import com.selrator.garladex.base.GarlaDexApp
import log.Logger
import reporting.CrashReporter
import java.util.ArrayList

/**
 * Builds the card views and reports exceptions raised while creating them
 */
class HomeCardViewFactory(private val context: Context) {

    /**
     * Every factory error callback ends here: it logs the value of GarlaDexApp.isInForeground()
     * next to the text, then reports the exception to the crash reporter without rethrowing it.
     */
    private fun handleException(ex: java.lang.Exception) {
        Logger.info( "App backgrounded:" + GarlaDexApp.isInForeground())
        CrashReporter().report(ex)
    }

    /**
     * The migration card comes first, if visible, and the title pane is always appended, so the
     * list holds one or two views. For example, when isVisible is false the result is just the
     * title pane.
     */
    fun buildTitleAndMigrationCards(titleBodyOptionalImagePaneData:TitleBodyOptionalImagePaneData, createMigrationCardData: MigrationInfoCardData) : ArrayList<View> {
        var array = ArrayList<View>()

        if (createMigrationCardData.isVisible) {
            array.add(
                CardViewFactory(context).createCardViewSafely(
                    CardType.MIGRATION_INFO_CARD,
                    createMigrationCardData
                ) { ex ->
                    handleException(
                        ex
                    ) // handle exception
                }
            )
        }
        array.add(CardViewFactory(context).createCardViewSafely(CardType.TITLE_BODY_OPTIONAL_IMAGE_PANE, titleBodyOptionalImagePaneData) { ex -> handleException(ex) })

        return array
    }

    /**
     * The full order is challenge, migration, info, most recent trip, streaks, badges. For
     * example, if only the challenge and streaks data are visible, the result is challenge, most
     * recent trip, streaks. The list always holds at least the most-recent-trip view.
     */
    fun buildHomeCards(mostRecentTripData: MostRecentTripData, infoCardData: InfoCardData, gamificationBadgesCardData: GamificationBadgesCardData, challengeCardData: ChallengeCardData, streaksCardData: StreaksCardData, createMigrationCardData: MigrationInfoCardData) : ArrayList<View>{
        /**
         * The order of the add statements that follow matters.
         * It dictates the order of the cards in the returned list.
         **/
        var array = ArrayList<View>()

        if (challengeCardData.isVisible) {
            array.add(
                CardViewFactory(context).createCardViewSafely(
                    CardType.CHALLENGE_CARD,
                    challengeCardData
                ) { ex ->
                    handleException(
                        ex
                    ) // handle exception
                }
            )
        }

        if (createMigrationCardData.isVisible) {
            array.add(
                CardViewFactory(context).createCardViewSafely(
                    CardType.MIGRATION_INFO_CARD,
                    createMigrationCardData
                ) { ex ->
                    handleException(
                        ex
                    ) // handle exception
                }
            )
        }

        if (infoCardData.isVisible) {
            array.add(
                CardViewFactory(context).createCardViewSafely(
                    CardType.INFO_CARD,
                    infoCardData
                ) { ex ->
                    handleException(
                        ex
                    ) // handle exception
                }
            )
        }

        // This card is added regardless of any visibility flag, unlike the optional cards around
        // it.
        array.add(
            CardViewFactory(context).createCardViewSafely(
                CardType.MOST_RECENT_TRIP_CARD,
                mostRecentTripData
            ) { ex ->
                handleException(
                    ex
                ) // handle exception
            }
        )

        if (streaksCardData.isVisible) {
            array.add(
                CardViewFactory(context).createCardViewSafely(
                    CardType.STREAKS_CARD,
                    streaksCardData
                ) { ex ->
                    handleException(
                        ex
                    ) // handle exception
                }
            )
        }

        if (gamificationBadgesCardData.isVisible) {
            array.add(
                CardViewFactory(context).createCardViewSafely(
                    CardType.GAMIFICATION_BADGES_CARD,
                    gamificationBadgesCardData
                ) { ex ->
                    handleException(
                        ex
                    ) // handle exception
                }
            )
        }

        return array
    }

    /**
     * This builds one view even if the data's isVisible is false; the caller decides whether to
     * show it.
     */
    fun createChallengeCard(challengeCardData:ChallengeCardData): View {
        return CardViewFactory(context).createCardViewSafely(CardType.CHALLENGE_CARD, challengeCardData) { ex -> handleException(ex) }
    }

    /**
     * The diagnostics banner, if visible, goes before the always-present standard image view and
     * monthly summary, so the list holds two or three views.
     */
    fun buildStandardCards(standardImageViewData: StandardImageViewData, diagnosticsBannerData: BannerWithActionData, monthlyTripsSummaryData: MonthlyTripsSummaryCardData) : ArrayList<View> {
        var array = ArrayList<View>()

        if (diagnosticsBannerData.isVisible) {
            array.add(
                CardViewFactory(context).createCardViewSafely(
                    CardType.DIAGNOSTICS_BANNER,
                    diagnosticsBannerData
                ) { ex ->
                    handleException(
                        ex
                    ) // handle exception
                }
            )
        }
        array.add(CardViewFactory(context).createCardViewSafely(CardType.STANDARD_IMAGE_VIEW, standardImageViewData) { ex -> handleException(ex) })
        // This goes through the single-card builder, so the summary is built exactly as when it is
        // requested alone.
        array.add(createMonthlyTripsSummaryCard(monthlyTripsSummaryData))

        return array
    }

    fun createInfoCard(infoCardData: InfoCardData): View {
        return CardViewFactory(context).createCardViewSafely(CardType.INFO_CARD, infoCardData) { ex ->
            handleException(
                ex
            ) // handle exception
        }
    }

    fun createMigrationCard(infoCardData: MigrationInfoCardData): View {
        return CardViewFactory(context).createCardViewSafely(CardType.MIGRATION_INFO_CARD, infoCardData) { ex ->
            handleException(
                ex
            ) // handle exception
        }
    }

    fun createMonthlyTripsSummaryCard(monthlyTripsSummaryData: MonthlyTripsSummaryCardData): View {
        return CardViewFactory(context).createCardViewSafely(CardType.MONTHLY_TRIPS_SUMMARY_CARD, monthlyTripsSummaryData) { ex ->
            handleException(
                ex
            ) // handle exception
        }
    }

    /**
     * Returns a one-element list, the same shape that the other list builders return.
     */
    fun createImageMessageCards(imageMessageTwoActionButtonsPaneData: ImageMessageTwoActionButtonsPaneData) : ArrayList<View> {
        var array = ArrayList<View>()
        array.add(CardViewFactory(context).createCardViewSafely(CardType.IMAGE_MESSAGE_TWO_ACTION_BUTTONS_PANE, imageMessageTwoActionButtonsPaneData) { ex -> handleException(ex) })
        return array
    }

    fun createGamificationBadgesCard(gamificationBadgesCardData: GamificationBadgesCardData) : View {
        return CardViewFactory(context).createCardViewSafely(CardType.GAMIFICATION_BADGES_CARD, gamificationBadgesCardData) {
            handleException(it)
        }
    }

    fun createStreaksCard(streaksCardData: StreaksCardData) : View {
        return CardViewFactory(context).createCardViewSafely(CardType.STREAKS_CARD, streaksCardData) { handleException(it) }
    }

    /**
     * This refreshes an already created card view in place. The progress bar is passed through to
     * CardViewFactory, and errors go to the shared handler.
     */
    fun bindMostRecentTripCard(view: View, mostRecentTripData: MostRecentTripData, progressBar: ProgressBar) : Unit {
        CardViewFactory(context).updateMostRecentTripCard(view, CardType.MOST_RECENT_TRIP_CARD, mostRecentTripData, { handleException(it) }, progressBar)
    }
}
