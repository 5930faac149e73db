/*
 * Builds a challenge card's view from a ChallengeCardData. createView inflates the layout into the
 * view field and only then calls bindChallengeCard, which reads that field, so the two must run in
 * that order. Binding fills the image and header text, tags the view with its card type, and then
 * fills three sections (weekly, current month, previous month) that share one set of child ids.
 * Each createView call replaces the view field, so the object keeps only the last view it built.
 */
package app.cards3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.card.CardViewFactory
import app.cards2.CardData
import app.cards2.CardType
import app.cards2.LayoutIds
import app.cards2.ResourceIdsD
import app.cards2.ResourceIdsF

class ChallengeCardView(
    private val activityContext: Context
) : CardViewFactory {

    /**
     * Assigned in createView; reading it before the first createView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var view: View
    private val layoutId = LayoutIds.challengeCardLayout

    private fun bindChallengeCard(cardData: CardData) {
        // Throws ClassCastException if createView receives any other kind of CardData.
        val data = (cardData as ChallengeCardData)

        // The three section containers; the lookups further down search inside one of these at a
        // time so they find that section's own copy of the shared child ids.
        val layoutUpper = view.findViewById<ConstraintLayout>(ResourceIdsF.resUpperC)
        val layoutLowerMonth1 = view.findViewById<ConstraintLayout>(ResourceIdsF.resLowerW)
        val layoutLowerMonth2 = view.findViewById<ConstraintLayout>(ResourceIdsF.resLowerY)

        val imageView = view.findViewById<ImageView>(ResourceIdsF.resLowerX)
        // A null theme means the drawable is resolved without a theme.
        imageView.setImageDrawable(activityContext.resources.getDrawable(data.imageId, null))
        // Keeps the drawable's resource id on the view, since the id can't be read back from the
        // Drawable itself.
        imageView.setTag(data.imageId)

        val fieldTitle = view.findViewById<TextView>(ResourceIdsF.resUpperB)
        fieldTitle.text = data.title

        val fieldSubtitle = view.findViewById<TextView>(ResourceIdsF.resUpperA)
        fieldSubtitle.text = data.subtitle

        val fieldTimeRemaining = view.findViewById<TextView>(ResourceIdsF.resLowerZ)
        fieldTimeRemaining.text = data.remainingTime

        // The card type tag lets code holding only the View read back which kind of card it is.
        view.setTag(CardType.CHALLENGE_CARD)


        // These ids repeat in every section; a lookup on the whole view would only find one copy,
        // so each is scoped to a container.
        val idTitle = ResourceIdsF.resUpperR
        val idEventCount = ResourceIdsF.resUpperP
        val idDescription = ResourceIdsF.resUpperQ

        // Weekly section
        val fieldCountValue1 = layoutUpper.findViewById<TextView>(idEventCount)
        // The Int count is shown as decimal text, so 3 becomes "3".
        fieldCountValue1.text = data.weeklyEventCount.toString()
        fieldCountValue1.setTextColor(
            activityContext.getColor(ResourceIdsD.secondResId)
        )

        layoutUpper.findViewById<TextView>(idTitle).text = data.weeklyEventText
        layoutUpper.findViewById<TextView>(idDescription).text = data.weeklyEventDescription

        // current month section
        val fieldCountValue2 = layoutLowerMonth1.findViewById<TextView>(idEventCount)
        fieldCountValue2.text = data.currentMonthEventCount.toString()
        fieldCountValue2.setTextColor(
            activityContext.getColor(ResourceIdsD.secondResId)
        )

        layoutLowerMonth1.findViewById<TextView>(idTitle).text = data.currentMonthEventText
        layoutLowerMonth1.findViewById<TextView>(idDescription).text =
            data.currentMonthEventDescription

        // previous month section
        val fieldCountValue3 = layoutLowerMonth2.findViewById<TextView>(idEventCount)
        // Unlike the weekly and current-month counts, no colour is set here, so this count keeps
        // the colour the layout gives it.
        fieldCountValue3.text = data.previousMonthEventCount.toString()

        layoutLowerMonth2.findViewById<TextView>(idTitle).text = data.previousMonthEventText
        layoutLowerMonth2.findViewById<TextView>(idDescription).text =
            data.previousMonthEventDescription
    }



    override fun createView(cardData: CardData): View {
        val inflater = activityContext
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent, so the view comes back unattached and the caller has to add it.
        view = inflater.inflate(layoutId, null)

        // Must come after the assignment above because binding reads the view field.
        bindChallengeCard(cardData)

        return view
    }
}
