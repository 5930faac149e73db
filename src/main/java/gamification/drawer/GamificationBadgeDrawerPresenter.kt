/*
 * Builds the card list for one badge drawer and reports when the drawer is viewed and closed.
 * After attachView and selectBadge, pushCardsToView assembles a status card for the stored badge,
 * adds the footer cards and hands the list to the view interface. attachRecorder must come before
 * startRecording or stopRecording, since both send the stored badge id to BadgeEvents. Card texts
 * come from BadgeTextHelper and progress counts from BadgeHomeSections, and a new helper is
 * created for each lookup.
 */
package gamification.drawer

import app.analytics.events.BadgeEvents
import app.badges.BadgeHomeSections
import app.badges.BadgeTextHelper
import app.cards2.CardData
import app.cards3.BadgeDrawerCardData
import app.cards3.HistoryCardItem
import app.cards3.StandardDivideData
import app.cards3.StandardSpaceData
import com.selrator.garladex.base.GarlaDexApp

class GamificationBadgeDrawerPresenter {
    private lateinit var gamificationBadgeDrawerViewInterface: GamificationBadgeDrawerViewInterface
    private lateinit var analogueRecorder: BadgeEvents
    /**
     * Stays -1 until selectBadge is called, so any card or event produced before then uses -1.
     */
    private var badgeImageId: Int = -1

    fun attachView(gamificationBadgeDrawerViewInterface: GamificationBadgeDrawerViewInterface) {
        this.gamificationBadgeDrawerViewInterface = gamificationBadgeDrawerViewInterface
    }

    fun attachRecorder(analogueRecorder: BadgeEvents) {
        this.analogueRecorder = analogueRecorder
    }

    fun selectBadge(badgeImageId: Int) {
        this.badgeImageId = badgeImageId
    }

    /**
     * The status card comes first, followed by the footer. The footer always holds at least three
     * entries.
     */
    fun buildCardList(): ArrayList<CardData> {
        val cardData = ArrayList<CardData>()

        cardData.addAll(createBadgeCards(badgeImageId))
        cardData.addAll(buildFooterCards())

        return cardData
    }

    fun pushCardsToView() {
        gamificationBadgeDrawerViewInterface.showBadgeCards(buildCardList())
    }

    fun startRecording() {
        analogueRecorder.trackViewedBadgeDrawer(badgeImageId)
    }

    fun stopRecording() {
        analogueRecorder.trackClosedBadgeDrawer(badgeImageId)
    }

    /**
     * Picks a card by comparing the status text with the localized completed string. If they are
     * equal, it returns the completed card. Otherwise a count of 0 gives the not-started card and
     * a positive count gives the in-progress card. For example, count 3, target 10 and a status
     * other than completed yield the in-progress card.
     */
    private fun createBadgeCards(badgeImageId: Int): ArrayList<CardData> {
        val createdCard = ArrayList<CardData>()

        val status = BadgeTextHelper().badgeStatus(badgeImageId) //get the user's progress
        val count = BadgeHomeSections().getBadgeProgressCount(badgeImageId)
        val target = BadgeTextHelper().tripTarget(badgeImageId)

        val completed = GarlaDexApp.getInstance().resources.getString(com.selrator.garladex.R.string.completed)

        if (status == completed) {
            createdCard.add(createCompletedBadge(badgeImageId))
        } else {
            if (count == 0) {//create NOT STARTED
                createdCard.add(createNotStartedBadge(badgeImageId))
            } else if (count <= 0 && count >= target) {
                // no badge card in this case
            } else {
                createdCard.add(createInProgressBadge(badgeImageId))
            }
        }

        return createdCard
    }

    private fun createCompletedBadge(badgeImageId: Int): BadgeDrawerCardData {
        return BadgeDrawerCardData(
            BadgeTextHelper().badgeName(badgeImageId),
            BadgeTextHelper().badgeCompletedMessage(badgeImageId),
            badgeImageId,
            BadgeTextHelper().badgeEarnedMessage(badgeImageId)
        )
    }

    /**
     * Passes 0 as the progress instead of reading the count, because the caller has already found
     * the count to be 0.
     */
    private fun createNotStartedBadge(badgeImageId: Int): CardData {
        return BadgeDrawerCardData(
            BadgeTextHelper().badgeName(badgeImageId),
            BadgeTextHelper().progressOutOfExpected(badgeImageId, 0),
            badgeImageId,
            BadgeTextHelper().badgeNotYetEarnedText(badgeImageId)
        )
    }

    private fun createInProgressBadge(badgeImageId: Int): BadgeDrawerCardData {
        // Reads the progress count again rather than reusing the caller's value, so the texts use
        // the count as of this call.
        val tripCount = BadgeHomeSections().getBadgeProgressCount(badgeImageId)

        return BadgeDrawerCardData(
            BadgeTextHelper().badgeName(badgeImageId),
            BadgeTextHelper().progressOutOfExpected(badgeImageId, tripCount),
            badgeImageId,
            BadgeTextHelper().badgeProgressText(badgeImageId, tripCount)
        )
    }

    private fun createSummaryCard(): HistoryCardItem {
        val cardTitle = BadgeTextHelper().badgeInfoTitle(badgeImageId)
        return HistoryCardItem(
            cardTitle,
            descriptionText = BadgeTextHelper().badgeDescriptionHint(
                badgeImageId
            )
        )
    }

    private fun createDividerCard(): StandardDivideData {
        return StandardDivideData(com.selrator.garladex.R.color.divider)
    }

    private fun createSpacer(spacerHeight: Float): CardData {
        return StandardSpaceData(com.selrator.garladex.R.color.transparent, spacerHeight)
    }

    /**
     * The 40dp spacer and the divider are added only when the summary card has a non-blank title
     * or description. The 32dp spacer, the summary card and the 24dp spacer are always added, in
     * that order. getDimension returns pixels for the current display, so the spacer heights are
     * given in pixels.
     */
    private fun buildFooterCards(): ArrayList<CardData> {
        val summaryCard = createSummaryCard()

        val atMinimumHaveTitleOrDescription =
            (summaryCard.descriptionText.isNotBlank() || summaryCard.title.isNotBlank())
        val cards = ArrayList<CardData>()

        if (atMinimumHaveTitleOrDescription) {
            cards.add(createSpacer(GarlaDexApp.getInstance().resources.getDimension(com.selrator.garladex.R.dimen.dimen_40dp)))
            cards.add(createDividerCard())
        }
        cards.add(createSpacer(GarlaDexApp.getInstance().resources.getDimension(com.selrator.garladex.R.dimen.dimen_32dp)))
        cards.add(summaryCard)
        cards.add(createSpacer(GarlaDexApp.getInstance().resources.getDimension(com.selrator.garladex.R.dimen.dimen_24dp)))

        return cards
    }
}
