/*
 * Builds the card lists for the reward screen and hands them to an attached DalneRenView.
 * renderCards picks the empty-state list or the progress list, depending on whether the first
 * reward trigger is cached. The progress list reads the stored current and previous overall
 * rewards through DalneRenUpdater and the initial percentage from remote config. It turns them
 * into a state number from 0 to 3, which picks the title and message strings. attachView must run
 * before renderCards, clearReadyCardFlags or an FAQ tap, because each of them reaches the lateinit
 * view.
 */
package app.dalneren

import app.analytics.events.DalneRenEvents
import app.cards2.CardData
import app.cards3.BodyOptionalSpanOptionalTitleCardData
import app.cards3.DalneRenCardData
import app.cards3.StandardSpaceData
import app.cards3.TitleBodyOptionalImagePaneData
import app.prefs.AppPreferences
import app.reward.FirstRewardTrigger
import app.progress.ProgressDataFactory
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.dataOrchestration.services.dalneRen.models.DalneRenResponseModel
import com.google.gson.Gson
import log.Logger
import dalneren.DalneRenService
import java.text.DecimalFormat

class DalneRenPresenter {

    private val logTag = DalneRenPresenter::class.java.simpleName
    /**
     * Set only by attachView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var dalneRenViewInterface: DalneRenView

    fun attachView(dalneRenViewInterface: DalneRenView) {
        this.dalneRenViewInterface = dalneRenViewInterface
    }

    /**
     * The percentage is read once and feeds both the progress ring and the printed label, so the
     * two always agree; the state is read separately and picks both the title and the message.
     */
    private fun buildProgressCard(): DalneRenCardData {
        val dalneRenPercentage: Double = getDalneRenPercentage()
        val rewardState: Int = getRewardState()
        return DalneRenCardData(
            ProgressDataFactory.create(
                percentage = dalneRenPercentage,
                progressDrawable = R.drawable.circular_progress_drawable_deductible_pale_blue,
                markerDrawableId = R.drawable.ic_progress_marker_pale_blue_fill
            ),
            formatReward(dalneRenPercentage),
            getRewardTitle(rewardState),
            getRewardMessage(rewardState)
        )
    }

    private fun buildEmptyCard(): TitleBodyOptionalImagePaneData {
        return TitleBodyOptionalImagePaneData(
            R.drawable.ic_my_deductible_reward_empty,
            GarlaDexApp.getInstance().resources.getString(R.string.myDalneRen),
            GarlaDexApp.getInstance().resources.getString(R.string.myDalneRenEmpty),
            1
        )
    }

    /**
     * The click lambda reads the FAQ link from remote config at tap time, not at build time, and
     * records the tap event after asking the view to open the link.
     */
    private fun buildFaqCard(): BodyOptionalSpanOptionalTitleCardData {
        val bodyText = GarlaDexApp.getInstance().resources.getString(R.string.myDalneRen_questions)
        val spanText = GarlaDexApp.getInstance().resources.getString(R.string.myDalneRen_questions_dalneRenProgram)

        return BodyOptionalSpanOptionalTitleCardData(
            bodyText,
            spanText,
            68,
            84,
            {
                dalneRenViewInterface.openFaqLink(GarlaDexApp.remoteConfig.config.dalneRen.faqLink)
                DalneRenEvents().trackTappedFaqs()
            }
        )
    }

    private fun buildSpacerCard(spacerHeight: Float): CardData {
        return StandardSpaceData(R.color.transparent, spacerHeight)
    }

    /**
     * Display order is an 8dp spacer, then the progress card, then the FAQ card; getDimension
     * gives the spacer height in pixels for the current display.
     */
    fun buildProgressCards(): ArrayList<CardData>{

        val dalneRenCards: ArrayList<CardData> = ArrayList()

        dalneRenCards.add(buildSpacerCard(GarlaDexApp.getInstance().resources.getDimension(R.dimen.dimen_8dp)))
        dalneRenCards.add(buildProgressCard())
        dalneRenCards.add(buildFaqCard())

        return dalneRenCards
    }

    /**
     * Empty state uses a taller 72dp spacer followed by the empty-state card.
     */
    fun buildEmptyStateCards(): ArrayList<CardData> {

        val dalneRenCards: ArrayList<CardData> = ArrayList()

        dalneRenCards.add(buildSpacerCard(GarlaDexApp.getInstance().resources.getDimension(R.dimen.dimen_72dp)))
        dalneRenCards.add(buildEmptyCard())

        return dalneRenCards
    }

    fun isRewardEnabled(): Boolean {
        return FirstRewardTrigger().isTriggerCached()
    }

    /**
     * Checks run in order: a current reward unchanged from the initial value or from the previous
     * reward gives 0, a rise over a nonzero previous reward gives that difference, and otherwise a
     * rise over the initial value gives the difference to it. Example: initial 10, previous 20,
     * current 25 gives 5. With no previous response stored, previous reads as 0, so current 25
     * gives 25 - 10 = 15.
     */
    fun getSafeDrivingImprovement(): Float {

        val dalneRenUpdater = DalneRenUpdater()
        val initialPercentage = dalneRenUpdater.getInitialPercentage()
        val currentOverallReward = dalneRenUpdater.getCurrentOverallReward()
        val previousOverallReward = dalneRenUpdater.getPreviousOverallReward()

        if (currentOverallReward == initialPercentage) {
            /**
             * Scenario 1: The current reward still equals the initial percentage.
             *
             * Result: Reward for last month is 0%.
             */
            return 0f
        }

        if (currentOverallReward == previousOverallReward) {
            /**
             * Scenario 2: Reward has remained the same since last time it was updated.
             *
             * Result: Reward for last month is 0%.
             */
            return 0f
        }
        if (currentOverallReward > previousOverallReward && previousOverallReward > 0f) {
            /**
             * Scenario 3: Current reward is larger than a stored previous reward.
             *
             * Result: The difference to the previous reward.
             */
            return currentOverallReward - previousOverallReward
        }

        if (currentOverallReward > initialPercentage) {
            /**
             * Scenario 4: Current reward is larger than the initial percentage.
             *
             * Result: The difference to the initial percentage.
             */
            return currentOverallReward - initialPercentage
        }

        // Reached when the current reward is above neither reference, e.g. current 5 with initial
        // 10 and previous 0.
        return 0f
    }

    /**
     * The numbers returned here must match the when branches in getRewardTitle and
     * getRewardMessage: 0 beginning, 1 improved, 2 same, 3 achieved. Floats are compared exactly,
     * so only a reward of exactly 100 gives 3.
     */
    fun getRewardState(): Int {

        val REWARD_BEGINNING = 0
        val REWARD_IMPROVED = 1
        val REWARD_SAME = 2
        val REWARD_ACHIEVED = 3

        val dalneRenUpdater = DalneRenUpdater()

        var rewardState = REWARD_BEGINNING

        val initialPercentage = dalneRenUpdater.getInitialPercentage()
        val currentOverallReward = dalneRenUpdater.getCurrentOverallReward()
        val previousOverallReward = dalneRenUpdater.getPreviousOverallReward()

        // getCurrentOverallReward also returns 0 when nothing is cached, so a missing response
        // lands in the beginning state.
        if (currentOverallReward == 0f || currentOverallReward == initialPercentage) {
            /**
             * Scenario 1: No reward yet or the reward still equals the initial percentage.
             */
            rewardState = REWARD_BEGINNING
        } else if (currentOverallReward == previousOverallReward) {
            /**
             * Scenario 2: Reward has remained the same since last time it was updated.
             */
            rewardState = REWARD_SAME
        } else if (currentOverallReward > previousOverallReward) {
            /**
             * Scenario 3: Current reward is larger than the previous reward.
             */
            rewardState = REWARD_IMPROVED
        } else {
            /**
             * Scenario 4: Any other change of the reward.
             */
            rewardState = REWARD_IMPROVED
        }

        // Checked last so it overrides the branches above: a current reward of 100 gives 3 even
        // when it equals the previous reward.
        if (currentOverallReward == 100f) {
            /**
             * Scenario 5: User achieved a 100% deductible reward.
             */
            rewardState = REWARD_ACHIEVED
        }

        return rewardState
    }

    /**
     * Starts from the remote-config initial percentage and replaces it with overallReward from the
     * cached response if the cache callback runs before tripSettings.get returns; otherwise the
     * initial percentage is returned. The numbered log lines show which path was taken.
     */
    fun getDalneRenPercentage(): Double {
        var dalneRenPercentage: Double =
            GarlaDexApp.remoteConfig.config.dalneRen.initialPercentage.toDouble()

        Logger.tag("remote-log-tag")
        Logger.e(
            "$logTag. getDalneRenPercentage 1: dalneRenPercentage: $dalneRenPercentage"
        )

        GarlaDexApp.tripSettings.get(
            DalneRenService().getCacheKey(),
            { value ->
                Logger.tag("remote-log-tag")
                Logger.e(
                    "$logTag. getDalneRenPercentage 2: dalneRenPercentage: $dalneRenPercentage"
                )

                val dalneRenResponseModel = Gson().fromJson(
                    value.toString(),
                    DalneRenResponseModel::class.java
                )

                dalneRenPercentage = dalneRenResponseModel.overallReward

                Logger.tag("remote-log-tag")
                Logger.e(
                    "$logTag. getDalneRenPercentage 3: dalneRenPercentage: $dalneRenPercentage"
                )
            },
            {
                Logger.tag("remote-log-tag")
                Logger.e(
                    "$logTag. getDalneRenPercentage 4: dalneRenPercentage: $dalneRenPercentage"
                )
            })

        Logger.tag("remote-log-tag")
        Logger.e(
            "$logTag. getDalneRenPercentage 5: dalneRenPercentage: $dalneRenPercentage"
        )

        return dalneRenPercentage
    }

    /**
     * Keeps at most one fraction digit, drops a trailing zero and uses the default locale's
     * separator: 12.34 gives "12.3", 5.0 gives "5", and 100.0 gives "100", since the two # signs
     * do not limit the integer part.
     */
    fun formatReward(dalneRen: Double): String {
        return DecimalFormat("##.#").format(dalneRen)
    }

    /**
     * State 3 shares the congratulations title with state 0, and any unknown state gets the same
     * title as state 2.
     */
    fun getRewardTitle(rewardState: Int): String {
        return when (rewardState) {
            0 -> {
                GarlaDexApp.getInstance().resources.getString(R.string.myDalneRen_congratulations)
            }
            1 -> {
                GarlaDexApp.getInstance().resources.getString(R.string.myDalneRen_keepUpTheGreatWork)
            }
            2 -> {
                GarlaDexApp.getInstance().resources.getString(R.string.myDalneRen_stayTheCourse)
            }
            3 -> {
                GarlaDexApp.getInstance().resources.getString(R.string.myDalneRen_congratulations)
            }
            else -> {
                GarlaDexApp.getInstance().resources.getString(R.string.myDalneRen_stayTheCourse)
            }
        }
    }

    /**
     * For state 1, the improvement is formatted to one decimal in the default locale, and every %
     * in the resource text is replaced by it wrapped in <b> tags, so 2.5 becomes <b>2.5%</b>.
     * getSafeDrivingImprovement reads the cache again here.
     */
    fun getRewardMessage(rewardState: Int): String {
        return when (rewardState) {
            0 -> {
                GarlaDexApp.getInstance().resources.getString(R.string.myDalneRen_firstDeductible)
            }
            1 -> {
                val currentSafeDrivingImprovement = "%.1f".format(getSafeDrivingImprovement())
                GarlaDexApp.getInstance().resources.getString(R.string.myDalneRen_yourSafeDrivingLastMonth).replace(
                    "%",
                    "<b>$currentSafeDrivingImprovement%</b>"
                )
            }
            2 -> {
                GarlaDexApp.getInstance().resources.getString(R.string.myDalneRen_thereIsNoChangeToYourReward)
            }
            3 -> {
                GarlaDexApp.getInstance().resources.getString(R.string.myDalneRen_youDidIt100Percent)
            }
            else -> {
                GarlaDexApp.getInstance().resources.getString(R.string.myDalneRen_thereIsNoChangeToYourReward)
            }
        }
    }

    /**
     * Resets the ready card flags and notifies the view if any of them was set.
     */
    fun clearReadyCardFlags() {
        val isEarnedCardDisplayed: Boolean =
            AppPreferences.getBoolean("displayDalneRenEarnedReadyCard", false)

        val isChangedCardDisplayed: Boolean =
            AppPreferences.getBoolean("displayDalneRenChangedReadyCard", false)

        // Both keys are reset even when only one was set, and onRewardFlagsCleared fires once per
        // call, not once per flag.
        if (isEarnedCardDisplayed || isChangedCardDisplayed) {
            AppPreferences.setBoolean("displayDalneRenEarnedReadyCard", false)
            AppPreferences.setBoolean("displayDalneRenChangedReadyCard", false)
            dalneRenViewInterface.onRewardFlagsCleared()
        }
    }

    /**
     * Flags are cleared only on the progress path and only after the cards reach the view, so the
     * empty state leaves any ready-card flags set.
     */
    fun renderCards() {
        val isRewardEnabled = isRewardEnabled()

        if (!isRewardEnabled) {
            dalneRenViewInterface.showCards(buildEmptyStateCards())
        } else if (isRewardEnabled) {
            dalneRenViewInterface.showCards(buildProgressCards())
            clearReadyCardFlags()
        }
    }
}
