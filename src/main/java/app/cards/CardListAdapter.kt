/*
 * Turns a list of card data objects into RecyclerView rows, with one layout and one view holder
 * per kind of card. getItemViewType asks getCardViewType to map each item's runtime class to a
 * CardType and use that constant's ordinal as the view type. onCreateViewHolder maps the ordinal
 * back to an inflated layout and a matching holder. onBindViewHolder then dispatches on the
 * holder's runtime class, and the holder binds the item at that position. The three whens must
 * stay in step: a new card kind needs a data branch, a create branch and a bind branch, or it is
 * rejected, built as the wrong holder, or left unbound.
 */
package app.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.cards2.CardData
import app.cards2.CardType

import app.cards3.ActionButtonPaneData
import app.cards3.BadgeDrawerCardData
import app.cards3.BackgroundColourProvider
import app.cards3.BodyOptionalSpanOptionalTitleCardData
import app.cards3.BodyOptionalSpanOptionalTitleCardLayout
import app.cards3.CardLayoutIdProvider
import app.cards3.CardLayoutIds
import app.cards3.CardSpacingIds
import app.cards3.ChartCardItem
import app.cards3.DefaultLayoutIds
import app.cards3.DalneRenCardData
import app.cards3.DalneRenCardLayoutProvider as DeductibleRewardCardLayout
import app.cards3.DiagnosticsSettingPaneData
import app.cards3.DividerColourSupplier
import app.cards3.GamificationBadgesCardData
import app.cards3.HistoryCardItem
import app.cards3.IconResourceSupplier
import app.cards3.IconSizeProvider
import app.cards3.LayoutIdProvider
import app.cards3.LoadingImagePaneData
import app.cards3.MonthlyTripsSummaryCardData
import app.cards3.ResourceIdProvider
import app.cards3.ScoreCardData
import app.cards3.ScoreCardLayoutProvider
import app.cards3.ScoringFactorCardData
import app.cards3.ScoringFactorSliderAndDetailPaneData
import app.cards3.AlternateCardLayoutProvider as ScoringFactorSliderAndDetailPaneLayout
import app.cards3.SliderLayoutProvider
import app.cards3.SomethingWentWrongPaneData
import app.cards3.ResourceIdProvider2 as SomethingWentWrongPaneLayout
import app.cards3.SpaceLayoutProvider
import app.cards3.StandardDivideData
import app.cards3.StandardDivideLayoutProvider as StandardDivideLayout
import app.cards3.StandardImageViewData
import app.cards3.StandardLayoutProvider
import app.cards3.StandardSpaceData
import app.cards3.TextColourProvider
import app.cards3.TextResourceSupplier
import app.cards3.TitleBodyOptionalImagePaneData
import app.cards3.TitleBodyOptionalImagePaneLayoutProvider as TitleBodyOptionalImagePaneLayout
import app.cards3.TitleColourProvider
import app.cards3.TitleImagePaneData
import app.cards3.TitlePaneData
import app.cards3.TitleSubtitleImageBodyData
import app.cards3.TripListItemPaneData
import app.cards3.TripSummaryDataProvider
import app.cards3.TripSummaryLoadingCardData
import app.cards3.WelcomeContentPaneData

import holders.ActionButtonItemHolder as ActionButtonPaneViewHolder
import holders.BadgeDrawerItemHolder as BadgeDrawerCardViewHolder
import holders.OptionalSpanItemHolder as BodyOptionalSpanOptionalTitleCardViewHolder
import holders.DalneRenItemHolder as DalneRenCardViewHolder
import holders.DiagnosticsSettingItemHolder as DiagnosticsSettingCardViewHolder
import holders.CardContentItemHolder as GamificationBadgesCardViewHolder
import holders.InfoCardItemHolder as LoadingImageViewHolder
import holders.MonthlyTripsSummaryItemHolder as MonthlyTripsSummaryCardViewHolder
import holders.FooterItemHolder as ScoreCardViewHolder
import holders.ScoringFactorItemHolder as ScoringFactorCardViewHolder
import holders.RenderedCardItemHolder as ScoringFactorSliderAndDetailPaneViewHolder
import holders.SomethingWentWrongItemHolder as SomethingWentWrongPaneViewHolder
import holders.CardPaneItemHolder as StandardDivideViewHolder
import holders.StandardImageItemHolder as StandardImageViewViewHolder
import holders.StandardSpaceItemHolder as StandardSpaceViewHolder
import holders.TitleBodyOptionalImageItemHolder as TitleBodyOptionalImagePaneViewHolder
import holders.TitleBodyItemHolder as TitleBodyPaneViewHolder
import holders.NoMapItemHolder as TitleBodyPaneWebviewViewHolder
import holders.TitleImageItemHolder as TitleImagePaneViewHolder
import holders.TitleItemHolder as TitlePaneViewHolder
import holders.TitleSubtitleImageBodyItemHolder as TitleSubtitleImageBodyViewHolder
import holders.TripListItemHolder as TripListItemPaneViewHolder
import holders.TripSummaryLoadingItemHolder as TripSummaryLoadingViewHolder
import holders.WelcomeContentItemHolder as WelcomeContentPaneViewHolder

import java.util.ArrayList

/**
 * Keeps a reference to the caller's list and reads it on every call, so changes made by its owner
 * show up in item counts and binding. The given context is used both to inflate every row and to
 * construct every holder.
 */
class CardListAdapter (private val items: ArrayList<CardData>, private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A getter, so the string is built again on each access. It appears only in the exception from
     * getCardViewType.
     */
    private val errorMessage: String
        get() = "Invalid CardDataBase"


    // Holders of any other type are left unbound
    private fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, pItems: ArrayList<CardData>) {
        // The first branch whose type matches wins. If one holder class extended another listed
        // here, the earlier branch would take it. Each branch passes the item as the base CardData
        // type, and pItems[position] throws for a position outside the list.
        when (viewHolder) {
            is TitleBodyOptionalImagePaneViewHolder -> pItems[position].let {
                // The holder gets the same item whose class chose its view type, since both come
                // from pItems at this position.
                viewHolder.bind(it) }
            is TitlePaneViewHolder -> pItems[position].let { viewHolder.bind(it)  }
            is StandardDivideViewHolder -> pItems[position].let { viewHolder.bind(it)  }
            is StandardSpaceViewHolder -> pItems[position].let { viewHolder.bind(it)  }
            is TripListItemPaneViewHolder -> pItems[position].let { viewHolder.bind(it)  }

            is MonthlyTripsSummaryCardViewHolder -> pItems[position].let { viewHolder.bind(it)  }
            is ActionButtonPaneViewHolder -> pItems[position].let { viewHolder.bind(it)  }
            is StandardImageViewViewHolder -> pItems[position].let { viewHolder.bind(it)  }
            is WelcomeContentPaneViewHolder -> pItems[position].let { viewHolder.bind(it)  }
            is DalneRenCardViewHolder -> pItems[position].let { viewHolder.bind(it)  }
            is BodyOptionalSpanOptionalTitleCardViewHolder -> pItems[position].let { viewHolder.bind(it)  }
            is ScoreCardViewHolder -> pItems[position].let { viewHolder.bind(it)  }
            is ScoringFactorCardViewHolder -> pItems[position].let { viewHolder.bind(it)  }
            is TitleImagePaneViewHolder -> pItems[position].let { viewHolder.bind(it)  }
            is TitleBodyPaneViewHolder -> pItems[position].let { viewHolder.bind(it)  }
            is ScoringFactorSliderAndDetailPaneViewHolder -> pItems[position].let { viewHolder.bind(it)  }
            is TitleBodyPaneWebviewViewHolder -> pItems[position].let { viewHolder.bind(it)  }
            is TitleSubtitleImageBodyViewHolder -> pItems[position].let { viewHolder.bind(it)  }
            is GamificationBadgesCardViewHolder -> pItems[position].let { viewHolder.bind(it)  }
            is BadgeDrawerCardViewHolder -> pItems[position].let { viewHolder.bind(it)  }
            is DiagnosticsSettingCardViewHolder -> pItems[position].let { viewHolder.bind(it)  }
            is SomethingWentWrongPaneViewHolder -> pItems[position].let { viewHolder.bind(it)  }
            is LoadingImageViewHolder -> pItems[position].let { viewHolder.bind(it)  }
            is TripSummaryLoadingViewHolder -> pItems[position].let { viewHolder.bind(it)  }
        }
    }
    
    /**
     * Public and takes the list as a parameter, so it can classify items from any list, not only
     * the adapter's own. An item class that no branch matches, including a plain CardData, throws
     * instead of returning a default.
     */
    fun getCardViewType(position: Int, pItems: ArrayList<CardData>): Int  {
        // An out-of-range position throws from the list access before any type check runs.
        val cardData = pItems[position]
        // Branches are tested in order and the first match decides, so a data class that extended
        // two listed types would get the earlier one. HistoryCardItem and ChartCardItem map to the
        // TITLE_BODY_PANE and TITLE_BODY_PANE_WEBVIEW types, whose names differ from the data
        // classes.
        val cardType = when (cardData) {
            is TitleBodyOptionalImagePaneData -> CardType.TITLE_BODY_OPTIONAL_IMAGE_PANE
            is TripListItemPaneData -> CardType.TRIP_LIST_ITEM_PANE
            is TitlePaneData -> CardType.TITLE_PANE
            is StandardDivideData -> CardType.STANDARD_DIVIDE
            is StandardSpaceData -> CardType.STANDARD_SPACE
            is MonthlyTripsSummaryCardData -> CardType.MONTHLY_TRIPS_SUMMARY_CARD
            is ActionButtonPaneData -> CardType.ACTION_BUTTON_PANE
            is StandardImageViewData -> CardType.STANDARD_IMAGE_VIEW
            is WelcomeContentPaneData -> CardType.WELCOME_CONTENT_PANE
            is DalneRenCardData -> CardType.DEDUCTIBLE_REWARD_CARD
            is BodyOptionalSpanOptionalTitleCardData -> CardType.BODY_OPTIONAL_SPAN_OPTIONAL_TITLE_CARD
            is ScoreCardData -> CardType.SCORE_CARD
            is ScoringFactorCardData -> CardType.SCORING_FACTOR_CARD
            is TitleImagePaneData -> CardType.TITLE_IMAGE_PANE
            is HistoryCardItem -> CardType.TITLE_BODY_PANE
            is ScoringFactorSliderAndDetailPaneData -> CardType.SCORING_FACTOR_SLIDER_AND_DETAIL_PANE
            is ChartCardItem -> CardType.TITLE_BODY_PANE_WEBVIEW
            is TitleSubtitleImageBodyData -> CardType.TITLE_SUBTITLE_IMAGE_BODY
            is GamificationBadgesCardData -> CardType.GAMIFICATION_BADGES_CARD
            is BadgeDrawerCardData -> CardType.GAMIFICATION_BADGE_DRAWER_CARD
            is DiagnosticsSettingPaneData -> CardType.DIAGNOSTICS_SETTING_CARD
            is SomethingWentWrongPaneData -> CardType.SOMETHING_WENT_WRONG_PANE
            is LoadingImagePaneData -> CardType.LOADING_IMAGE
            is TripSummaryLoadingCardData -> CardType.TRIP_SUMMARY_LOADING
            else -> throw IllegalArgumentException("$errorMessage <$position>")
        }

        // The ordinal depends on CardType's declaration order. Reordering the enum changes every
        // view type number, but onCreateViewHolder compares against the same ordinals, so the two
        // stay consistent within a build.
        return cardType.ordinal
    }

    /**
     * The count is read live from the shared list, so it always matches what getCardViewType and
     * bindViewHolder index into.
     */
    override fun getItemCount(): Int {
        return this.items.size
    }

    /**
     * Any unmatched item throws here, during layout, before a holder is ever created for it.
     */
    override fun getItemViewType(position: Int): Int {
        return getCardViewType(position, items)
    }
    
    /**
     * Delegates to the private dispatcher with the adapter's own list.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(viewHolder, position, items)
    }

    /**
     * Builds a new provider object for each created row and passes the value it returns straight
     * to inflate as a layout resource id, whatever the property or method is called. Holders are
     * reused across positions of the same type, so this runs far less often than binding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Declared once and assigned exactly once in each branch, which Kotlin accepts as a
        // definite assignment for a val.
        val view: View

        // The inflater comes from the adapter's context, not from parent.context, so the rows use
        // that context's theme.
        val layoutInflater = LayoutInflater.from(this.context)
        // Each branch compares against a CardType ordinal, mirroring getCardViewType. A type that
        // getCardViewType returns but that has no branch here lands in the fallback.
        return when (viewType) {
            CardType.TITLE_BODY_OPTIONAL_IMAGE_PANE.ordinal -> {
                // Passing the parent with attachToRoot false lets the inflated root take layout
                // params from the RecyclerView without attaching it. RecyclerView attaches the
                // view itself when it places the row.
                view = layoutInflater.inflate(TitleBodyOptionalImagePaneLayout().getResourceId(), parent, false)
                TitleBodyOptionalImagePaneViewHolder(context, view)
            }
            CardType.TITLE_PANE.ordinal -> {
                // TITLE_PANE takes its layout from the defaultLayoutId property rather than a
                // getter call.
                view = layoutInflater.inflate(DefaultLayoutIds().defaultLayoutId, parent, false)
                TitlePaneViewHolder(context, view)
            }
            CardType.STANDARD_DIVIDE.ordinal -> {
                view = layoutInflater.inflate(StandardDivideLayout().getResourceId(), parent, false)
                StandardDivideViewHolder(context, view)
            }
            CardType.STANDARD_SPACE.ordinal -> {
                view = layoutInflater.inflate(StandardLayoutProvider().getLayoutId(), parent, false)
                StandardSpaceViewHolder(context, view)
            }
            CardType.MONTHLY_TRIPS_SUMMARY_CARD.ordinal -> {
                view = layoutInflater.inflate(SliderLayoutProvider().getResourceId(), parent, false)
                MonthlyTripsSummaryCardViewHolder(context, view)
            }
            CardType.ACTION_BUTTON_PANE.ordinal -> {
                view = layoutInflater.inflate(ResourceIdProvider().getResourceId(), parent, false)
                ActionButtonPaneViewHolder(context, view)
            }
            CardType.STANDARD_IMAGE_VIEW.ordinal -> {
                // The iconSize property is used here as the layout resource to inflate.
                view = layoutInflater.inflate(IconSizeProvider().iconSize, parent, false)
                StandardImageViewViewHolder(context, view)
            }
            CardType.WELCOME_CONTENT_PANE.ordinal -> {
                view = layoutInflater.inflate(TitleColourProvider().titleColour, parent, false)
                WelcomeContentPaneViewHolder(context, view)
            }
            CardType.DEDUCTIBLE_REWARD_CARD.ordinal -> {
                view = layoutInflater.inflate(DeductibleRewardCardLayout().getResourceId(), parent, false)
                DalneRenCardViewHolder(context, view)
            }
            CardType.BODY_OPTIONAL_SPAN_OPTIONAL_TITLE_CARD.ordinal -> {
                view = layoutInflater.inflate(
                    BodyOptionalSpanOptionalTitleCardLayout().getLayoutId(), parent, false)
                BodyOptionalSpanOptionalTitleCardViewHolder(context, view)
            }
            CardType.SCORE_CARD.ordinal -> {
                view = layoutInflater.inflate(TextResourceSupplier().getResourceId(), parent, false)
                ScoreCardViewHolder(context, view)
            }
            CardType.SCORING_FACTOR_CARD.ordinal -> {
                view = layoutInflater.inflate(CardSpacingIds().spacerId, parent, false)
                ScoringFactorCardViewHolder(context, view)
            }
            CardType.TITLE_IMAGE_PANE.ordinal -> {
                view = layoutInflater.inflate(CardLayoutIdProvider().getLayoutId(), parent, false)
                TitleImagePaneViewHolder(context, view)
            }
            CardType.TITLE_BODY_PANE.ordinal -> {
                // The backgroundColour property is used as the layout resource for the
                // TITLE_BODY_PANE type, which HistoryCardItem maps to.
                view = layoutInflater.inflate(BackgroundColourProvider().backgroundColour, parent, false)
                TitleBodyPaneViewHolder(context, view)
            }
            CardType.SCORING_FACTOR_SLIDER_AND_DETAIL_PANE.ordinal -> {
                // This provider exposes its layout through getValue, unlike the getResourceId and
                // getLayoutId calls in the other branches.
                view = layoutInflater.inflate(ScoringFactorSliderAndDetailPaneLayout().getValue(), parent, false)
                ScoringFactorSliderAndDetailPaneViewHolder(context, view)
            }
            CardType.TITLE_BODY_PANE_WEBVIEW.ordinal -> {
                view = layoutInflater.inflate(DividerColourSupplier().getResourceId(), parent, false)
                TitleBodyPaneWebviewViewHolder(context, view)
            }
            CardType.TITLE_SUBTITLE_IMAGE_BODY.ordinal -> {
                view = layoutInflater.inflate(LayoutIdProvider().getLayoutId(), parent, false)
                TitleSubtitleImageBodyViewHolder(context, view)
            }
            CardType.GAMIFICATION_BADGES_CARD.ordinal -> {
                view = layoutInflater.inflate(SpaceLayoutProvider().getLayoutId(), parent, false)
                GamificationBadgesCardViewHolder(context, view)
            }
            CardType.GAMIFICATION_BADGE_DRAWER_CARD.ordinal -> {
                view = layoutInflater.inflate(ScoreCardLayoutProvider().getLayoutId(), parent, false)
                BadgeDrawerCardViewHolder(context, view)
            }
            CardType.DIAGNOSTICS_SETTING_CARD.ordinal -> {
                // The textColour property is used as the layout resource for the diagnostics
                // setting card.
                view = layoutInflater.inflate(TextColourProvider().textColour, parent, false)
                DiagnosticsSettingCardViewHolder(context, view)
            }
            CardType.SOMETHING_WENT_WRONG_PANE.ordinal -> {
                view = layoutInflater.inflate(SomethingWentWrongPaneLayout().getResourceId(), parent, false)
                SomethingWentWrongPaneViewHolder(context, view)
            }
            CardType.LOADING_IMAGE.ordinal -> {
                view = layoutInflater.inflate(IconResourceSupplier().getResourceId(), parent, false)
                LoadingImageViewHolder(context, view)
            }
            CardType.TRIP_SUMMARY_LOADING.ordinal -> {
                // Last explicit branch. Every CardType that getCardViewType produces, apart from
                // TRIP_LIST_ITEM_PANE, has a branch above.
                view = layoutInflater.inflate(TripSummaryDataProvider().getResourceId(), parent, false)
                TripSummaryLoadingViewHolder(context, view)
            }
            // Any other view type falls back to the trip list item pane
            else -> {
                // TRIP_LIST_ITEM_PANE has no branch of its own, so trip rows arrive here. For
                // example, a TripListItemPaneData item yields TRIP_LIST_ITEM_PANE.ordinal in
                // getItemViewType, that matches no branch above, and it gets this layout and a
                // TripListItemPaneViewHolder. Any unexpected view type would also get this holder,
                // which bindViewHolder then binds with whatever item sits at the position.
                view = layoutInflater.inflate(CardLayoutIds().cardLayoutId, parent, false)
                TripListItemPaneViewHolder(context, view)
            }
        }
    }
}
