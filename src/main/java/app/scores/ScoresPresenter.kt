/*
 * Decides what the scores screen shows and builds it as lists of card data, which it hands to an
 * attached ScoresViewInterface. updateScoreState is the entry point: a ready score leads to a trip
 * summary read from preferences plus score, scoring-factor and about cards, otherwise a spacer and
 * an "on the way" card. Scores come from one ScoreStore instance and are passed through
 * applyScoreAdjustment before display. attachView and setAnalogueRecorder must be called before
 * updateScoreState, showPendingScoringFactor or a factor tap. setRandomNumber must be called
 * before the score card is built, or the message index stays 0. Factor taps call back into the
 * view to open a sheet and record an analytics event.
 */
package app.scores

import android.view.Gravity
import app.analytics.events.ScoreEvents
import app.cards2.CardData
import app.cards3.BodyOptionalSpanOptionalTitleCardData
import app.cards3.ScoreCardData
import app.cards3.ScoringFactorCardData
import app.cards3.StandardSpaceData
import app.cards3.TitleBodyOptionalImagePaneData
import app.cards3.TitlePaneData
import app.prefs.AppPreferences
import app.prefs.PreferencesHelper
import app.progress.ProgressDataFactory
import app.score.ScoreMessages
import app.score.ScoreStore
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.model.TripSummaryCounts
import java.util.Locale

/**
 * Presenter for the scores fragment:
 * Creates the content of the screen.
 */
class ScoresPresenter {
    /**
     * Set by attachView; any view callback before that throws an uninitialized-property exception.
     */
    private lateinit var scoresViewInterface: ScoresViewInterface
    /**
     * Set by setAnalogueRecorder; needed by recordScoreDisplayed and by factor taps.
     */
    private lateinit var scoresAnalogueRecorder:ScoreEvents
    private val scoreCalculator = ScoreStore()
    /**
     * Passed with the adjusted score to ScoreMessages to choose the achievement text; stays 0
     * unless setRandomNumber is called.
     */
    private var randomNumber = 0

    fun buildCards(tripSummary: TripSummaryCounts): ArrayList<CardData> {
        var cardData: ArrayList<CardData> = ArrayList<CardData>()

        // Order here is the on-screen order: score summary first, then scoring factors, then the
        // about section.
        cardData.addAll(buildScoreCards(tripSummary))
        cardData.addAll(buildScoringFactorCards())
        cardData.addAll(buildAboutCards())

        return cardData
    }

    fun buildNoScoreCards(): ArrayList<CardData> {
        var cardData: ArrayList<CardData> = ArrayList<CardData>()
        // A 72dp spacer pushes the single "on the way" card down the otherwise empty screen.
        cardData.add(
            createSpacer(
                GarlaDexApp.getInstance()
                    .getResources()
                    .getDimension(R.dimen.dimen_72dp)
            )
        )
        cardData.add(buildOnTheWayCard())
        return cardData
    }

    fun buildOnTheWayCard(): TitleBodyOptionalImagePaneData {
        val rMipmap = R.drawable.no_score_illustration
        val title: String =
            GarlaDexApp.getInstance().getResources().getString(R.string.we_are_on_our_way_title)
        val body: String = GarlaDexApp.getInstance()
            .getResources().getString(R.string.almost_there_main_paragraph)
        return TitleBodyOptionalImagePaneData(
            rMipmap,
            title,
            body,
            1,
        )
    }

    fun loadTripSummary(): TripSummaryCounts {
        // All six counts are read as strings from preferences and passed on without parsing; the
        // last constructor argument is always blank.
        return TripSummaryCounts(
            AppPreferences.getString("SCORES_SUMMARY_TRIPS_COUNT", false),
            AppPreferences.getString("SCORES_SUMMARY_MILES_COUNT", false),
            AppPreferences.getString("SCORES_SUMMARY_EVENTS_COUNT", false),
            AppPreferences.getString("BRAKING_EVENT_TOTAL", false),
            AppPreferences.getString("DISTRACTED_DRIVING_EVENT_TOTAL", false),
            AppPreferences.getString("HIGH_SPEED_EVENT_TOTAL", false),
            ""
        )
    }

    /**
     * This method will set the score state via a scores analogue recorder event.
     *
     * @param isScoreReady - Whether the current score is active
     */
    fun recordScoreDisplayed(isScoreReady: Boolean) {
        // The label sent to analytics is chosen only by the ready flag, as "Displayed Score" or
        // "Displayed No Score".
        val scoreResponse: String = if (isScoreReady) {
            "Displayed Score"
        } else {
            "Displayed No Score"
        }
        scoresAnalogueRecorder.viewScreen(scoreResponse)
    }

    fun setAnalogueRecorder(scoresAnalogueRecorder: ScoreEvents) {
        this.scoresAnalogueRecorder = scoresAnalogueRecorder
    }

    /**
     * This method will determine whether the score view interface should relay the score retrieval.
     * If you have a score and have not seen it previously, you should send the broadcast.
     * @param isScoreReady - Whether the user's score is ready or not.
     * @param currentStateOfSharedPreference - Whether the value associated with 'clickedSeeYourScoreButton' is true or not.
     * @param sendBroadcast - a callback for sending the broadcast.
     */
    fun maybeSendScoreRetrieved(
        isScoreReady: Boolean,
        currentStateOfSharedPreference: Boolean,
        sendBroadcast: () -> Unit,
    ) {
        // Example: ready true and flag false stores true, then broadcasts. On the next resume the
        // flag reads true, so nothing happens. If the score is not ready, the flag is left
        // unchanged.
        if (isScoreReady && !currentStateOfSharedPreference) {
            PreferencesHelper.putPreference(
                GarlaDexApp.getInstance(),
                "clickedSeeYourScoreButton",
                true
            )
            sendBroadcast()
        }
    }

    fun setRandomNumber(calculatedRandomNumber: Int) {
        randomNumber = calculatedRandomNumber
    }

    fun attachView(scoresViewInterface: ScoresViewInterface) {
        this.scoresViewInterface = scoresViewInterface
    }

    fun showPendingScoringFactor() {
        // Holds a factor id as text, or blank when nothing is pending.
        val scoringFactorToDisplay = AppPreferences.getString("SCORING_FACTOR_DRAWER_TO_DISPLAY", false)
        if (scoringFactorToDisplay != "") {
            // toInt throws on non-numeric text, in which case the reset below is not reached.
            scoresViewInterface.showScoringFactorSheet(scoringFactorToDisplay.toInt())
        }
        //After showing the pending scoring factor, reset the preference.
        AppPreferences.setString("SCORING_FACTOR_DRAWER_TO_DISPLAY", "", false)
    }

    fun updateScoreState(isScoreReady: Boolean) {
        // The two branches cover both values, so every call replaces the view's cards.
        if (isScoreReady) {
            showScores()
        } else if (!isScoreReady) {
            showNoScoreState()
        }
    }

    private fun buildAboutCards(): ArrayList<CardData> {
        val cardData = ArrayList<CardData>()

        // Create the about card.
        val aboutTitle: String =
            GarlaDexApp.getInstance().getApplicationContext().getResources().getString(R.string.aboutYourScore)
        // Section layout is a title, an 8dp spacer, then one body card.
        cardData.add(createSectionTitle(aboutTitle))
        cardData.add(
            createSpacer(
                GarlaDexApp.getInstance()
                    .getResources()
                    .getDimension(R.dimen.dimen_8dp)
            )
        )

        val aboutBody2: String =
            GarlaDexApp.getInstance().getApplicationContext().getResources()
                .getString(R.string.ourGoalIsToHelpYou)
        cardData.add(buildBodyCard(aboutBody2))

        return cardData
    }

    private fun buildBodyCard(body: String): CardData {
        // No title, zero for both numeric fields and a callback that does nothing, so the card
        // shows only the body text.
        return BodyOptionalSpanOptionalTitleCardData(
            "",
            body,
            0,
            0,
            { }
        )
    }

    private fun buildScoreCards(tripSummary: TripSummaryCounts): ArrayList<CardData> {
        val cardData = ArrayList<CardData>()
        // Create the top level score card.

        cardData.add(
            createSpacer(
                GarlaDexApp.getInstance()
                    .getResources()
                    .getDimension(R.dimen.dimen_8dp)
            )
        )


        // The raw overall score is adjusted once here, and that adjusted value drives the message,
        // the ring and the formatted text in buildScoreCard.
        val overallScore = scoreCalculator.getOverallUserScore()
        cardData.add(buildScoreCard(scoreCalculator.applyScoreAdjustment(overallScore), tripSummary))

        return cardData
    }


    private fun buildScoreCard(
        rebasedOverallScore: Int,
        tripSummary: TripSummaryCounts
    ): ScoreCardData {
        // Both the adjusted score and the stored random index select the message, so the same
        // score can show different text on different visits.
        val achievementString = ScoreMessages.getRandomMessage(rebasedOverallScore, randomNumber)

        val circularProgressData = ProgressDataFactory.createCircularProgressData(
            rebasedOverallScore,
            R.drawable.circular_progress_drawable_grey,
            R.drawable.ic_progress_marker_grey_fill
        )
        val seeHowYourScoreWasCalculatedIncludingTripDataString =
            scoreCalculator.formatScore(
                rebasedOverallScore
            )
        val outOfTenString = GarlaDexApp.getInstance().getResources().getString(R.string.outOfTen)

        val totalMileageConst = tripSummary.totalMiles

        // Locale.ROOT keeps upper-casing independent of the device locale, which matters for
        // letters such as the Turkish dotted i.
        val milesString =
            GarlaDexApp.getInstance().getResources().getString(R.string.miles).uppercase(Locale.ROOT)
        val totalTripsConst = tripSummary.totalTrips

        val tripsString =
            GarlaDexApp.getInstance().getResources().getString(R.string.trips).uppercase(Locale.ROOT)
        val totalEventsConst = tripSummary.totalEvents

        val eventsString =
            GarlaDexApp.getInstance().getResources().getString(R.string.events).uppercase(Locale.ROOT)

        return ScoreCardData(
            circularProgressData,
            seeHowYourScoreWasCalculatedIncludingTripDataString,
            outOfTenString,
            achievementString,
            totalMileageConst,
            milesString,
            totalTripsConst,
            tripsString,
            totalEventsConst,
            eventsString
        )
    }

    private fun buildScoringFactorCards(): ArrayList<CardData> {
        val cardData = ArrayList<CardData>()

        // Create the scoring factor card.
        val scoringFactors: String =
            GarlaDexApp.getInstance().getApplicationContext().getResources().getString(R.string.scoringFactors)
        cardData.add(createSectionTitle(scoringFactors))
        cardData.add(
            createSpacer(
                GarlaDexApp.getInstance()
                    .getResources()
                    .getDimension(R.dimen.dimen_8dp)
            )
        )

        // The four raw factor scores are read once and each is adjusted only when its item is
        // built.
        val distractedDrivingScore = scoreCalculator.distractedDrivingScore
        val highSpeedScore = scoreCalculator.speedingScore
        val suddenBrakingScore = scoreCalculator.getBrakingScore()
        val timeOfDayScore = scoreCalculator.timeOfDayScore


        val distractedDriving: String = GarlaDexApp.getInstance()
            .getApplicationContext().getResources().getString(R.string.distractedDriving)
        // Display order is distracted, high speed, braking, time of day, but the ids passed on tap
        // are 0, 3, 2, 1. For example, tapping the high speed row opens the sheet for factor 3.
        cardData.add(
            buildScoringFactorItem(
                distractedDriving,
                R.drawable.ic_scoring_factor_distracted,
                scoreCalculator.applyScoreAdjustment(distractedDrivingScore),
                { notifySelectedFactor(0) }
            )
        )

        val highSpeed: String = GarlaDexApp.getInstance()
            .getApplicationContext().getResources().getString(R.string.highSpeed)
        cardData.add(
            buildScoringFactorItem(
                highSpeed,
                R.drawable.ic_scoring_factor_speeding,
                scoreCalculator.applyScoreAdjustment(highSpeedScore),
                { notifySelectedFactor(3) }
            )
        )

        val suddenBraking: String = GarlaDexApp.getInstance()
            .getApplicationContext().getResources().getString(R.string.suddenBraking)
        cardData.add(
            buildScoringFactorItem(
                suddenBraking,
                R.drawable.ic_scoring_factor_braking,
                scoreCalculator.applyScoreAdjustment(suddenBrakingScore),
                { notifySelectedFactor(2) }
            )
        )

        val timeOfDay: String = GarlaDexApp.getInstance()
            .getApplicationContext().getResources().getString(R.string.timeOfDay)
        cardData.add(
            buildScoringFactorItem(
                timeOfDay,
                R.drawable.ic_scoring_factor_time_of_day,
                scoreCalculator.applyScoreAdjustment(timeOfDayScore),
                { notifySelectedFactor(1) }
            )
        )

        return cardData
    }

    private fun buildScoringFactorItem(
        scoringFactor: String,
        scoringFactorIconId: Int,
        scoringFactorScore: Int,
        callback: () -> Unit
    ): ScoringFactorCardData {
        // The bar maximum comes from the raw overall score, not the factor's own score, so all
        // four bars share the same scale. The overall score is fetched again for each item.
        val maxProgress = ProgressDataFactory.progressValue(scoreCalculator.getOverallUserScore())
        return ScoringFactorCardData(
            ProgressDataFactory.createProgressData(
                scoringFactorScore,
                true,
                maxProgress,
                R.drawable.custom_progress_bar_horizontal,
                R.drawable.ic_progress_marker_grey_fill
            ),
            scoringFactor,
            scoringFactorIconId,
            R.drawable.ic_information,
            callback
        )
    }

    private fun createSpacer(spacerHeight: Float): CardData {
        return StandardSpaceData(R.color.transparent, spacerHeight)
    }

    private fun createSectionTitle(title: String): CardData {
        return TitlePaneData(title, Gravity.START, R.style.h3_navy)
    }

    private fun notifySelectedFactor(selectedFactor: Int) {
        // The sheet is opened before the tap is logged. Both receive the same factor id.
        scoresViewInterface.showScoringFactorSheet(selectedFactor)
        scoresAnalogueRecorder.tapScoringFactor(selectedFactor)
    }

    /**
     * Retrieve score information and format it with calculated information.
     */
    private fun showScores() {
        val tripSummary = loadTripSummary()
        // Preferences are read fresh each time, so updated counts show on the next state update.
        scoresViewInterface.showCards(buildCards(tripSummary))
    }

    private fun showNoScoreState() {
        scoresViewInterface.showCards(buildNoScoreCards())
    }
}
