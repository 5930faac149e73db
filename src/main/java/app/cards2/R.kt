/*
 * Named R so that, inside app.cards2, unqualified R.layout, R.id and R.color references resolve to
 * these nested objects instead of the generated class, which is imported as Res. Only the members
 * listed here exist under that name, so any other resource must be reached through Res or the
 * generated class. The id values are copied one to one under the same names, while the layout
 * values are renamed.
 */
package app.cards2

import com.selrator.garladex.R as Res

/** The card resources that some card classes name under their own names. */
object R {
    /**
     * Renamed layouts: divider here is the web view body card, unlike LayoutIds.divider, and
     * card_layout matches LayoutIds.card.
     */
    object layout {
        val actionCard = Res.layout.card_trip_details_header
        val alternate_card_layout = Res.layout.card_scoring_factor_slider_detail
        val card_layout = Res.layout.card_trip_list_item
        val divider = Res.layout.card_title_body_webview
        val eventInfoDrawer = Res.layout.card_event_info_drawer
        val footerCard = Res.layout.card_score
        /**
         * infoCard here is the loading image card, while LayoutIds.infoCard is card_info.
         */
        val infoCard = Res.layout.card_loading_image
        val simpleCard = Res.layout.card_standard_link_pane
    }

    /**
     * Each id keeps its generated name, so code can switch between this object and the generated
     * ids without renaming.
     */
    object id {
        val agreeDisagree_agreeBtn = Res.id.agreeDisagree_agreeBtn
        val agreeDisagree_disagreeTV = Res.id.agreeDisagree_disagreeTV
        val eventInfoDrawer_bodyTV = Res.id.eventInfoDrawer_bodyTV
        val eventInfoDrawer_closeBtn = Res.id.eventInfoDrawer_closeBtn
        val eventInfoDrawer_infoBarTV = Res.id.eventInfoDrawer_infoBarTV
        val eventInfoDrawer_tabImage = Res.id.eventInfoDrawer_tabImage
        val eventInfoDrawer_titleTV = Res.id.eventInfoDrawer_titleTV
        val optionalSpanCard_bodyTV = Res.id.optionalSpanCard_bodyTV
        val optionalSpanCard_titleTV = Res.id.optionalSpanCard_titleTV
        val titleBodyPane_bodyTV = Res.id.titleBodyPane_bodyTV
        val titleBodyPane_layout = Res.id.titleBodyPane_layout
        val titleBodyPane_titleTV = Res.id.titleBodyPane_titleTV
        val titleBodyPane_webView = Res.id.titleBodyPane_webView
        val titlePane_titleTV = Res.id.titlePane_titleTV
        val tripListItemPane_dividerTV = Res.id.tripListItemPane_dividerTV
        val tripListItemPane_endPointIV = Res.id.tripListItemPane_endPointIV
        val tripListItemPane_endPointTV = Res.id.tripListItemPane_endPointTV
        val tripListItemPane_eventCountTV = Res.id.tripListItemPane_eventCountTV
        val tripListItemPane_eventTextTV = Res.id.tripListItemPane_eventTextTV
        val tripListItemPane_headerTV = Res.id.tripListItemPane_headerTV
        val tripListItemPane_outerCL = Res.id.tripListItemPane_outerCL
        val tripListItemPane_outerLL = Res.id.tripListItemPane_outerLL
        val tripListItemPane_speedingIV = Res.id.tripListItemPane_speedingIV
        val tripListItemPane_speedingTV = Res.id.tripListItemPane_speedingTV
        val tripListItemPane_startPointIV = Res.id.tripListItemPane_startPointIV
        val tripListItemPane_startingPointTV = Res.id.tripListItemPane_startingPointTV
        val tripListItemPane_tripDistanceCountTV = Res.id.tripListItemPane_tripDistanceCountTV
        val tripListItemPane_tripDistanceTextTV = Res.id.tripListItemPane_tripDistanceTextTV
        val tripListItemPane_tripLineBorderV = Res.id.tripListItemPane_tripLineBorderV
        val tripListItemPane_tripLineV = Res.id.tripListItemPane_tripLineV
        val tripListItemPane_tripTypeIV = Res.id.tripListItemPane_tripTypeIV
    }

    /**
     * This is a colour resource id, not a resolved colour, so it still has to go through the
     * resources to give a colour value.
     */
    object color {
        val spanColour = Res.color.spanColour
    }
}
