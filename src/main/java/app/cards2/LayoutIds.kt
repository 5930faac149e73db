/*
 * Maps card names to layout resources of the generated R class, and each value is read when the
 * object is first touched. Several names differ from the layout files they point to, so go by the
 * right-hand side.
 */
package app.cards2

import com.selrator.garladex.R

/** The layout of each card, under the names the card classes use. */
object LayoutIds {
    val activationInputPane = R.layout.card_activation_input_pane
    val agreeDisagreeCard = R.layout.card_agree_disagree
    val backgroundColourLayout = R.layout.card_title_body
    val badgeDrawerCard = R.layout.card_badge_drawer
    val bannerWithAction = R.layout.card_banner_with_action
    /**
     * The same layout as R.layout.card_layout in this package's R object.
     */
    val card = R.layout.card_trip_list_item
    val cardSpacing = R.layout.card_scoring_factor
    val challengeCardLayout = R.layout.card_challenge
    val dalneRenCard = R.layout.card_dalne_ren
    val defaultCard = R.layout.card_title_pane
    /**
     * Points at the map view card, not at a divider layout.
     */
    val divider = R.layout.card_map_view
    val iconChangePane = R.layout.card_icon_change_pane
    val iconSizeLayout = R.layout.card_standard_image
    val image_card = R.layout.card_monthly_trips_summary
    val imageMessageTwoActionButtonsCard = R.layout.card_no_map
    val imageMessageTwoActionButtonsPane = R.layout.card_image_message_two_buttons
    val infoCard = R.layout.card_info
    val infoWindow = R.layout.map_info_window
    val migrationInfoCard = R.layout.card_migration_info
    val mostRecentTrip = R.layout.card_most_recent_trip
    /**
     * The gamification badges layout, not a spacer.
     */
    val space = R.layout.card_gamification_badges
    val standard = R.layout.card_standard_space
    val streak_split_card_item = R.layout.card_action_button_pane
    val streaksCardLayout = R.layout.card_streaks
    val streaksDrawerPane = R.layout.card_streaks_drawer
    /**
     * The diagnostics setting row.
     */
    val textColourLayout = R.layout.card_diagnostics_setting
    val titleBodyOptionalImagePane = R.layout.card_title_body_optional_image
    val titleColourLayout = R.layout.card_welcome_content
    val titleImagePane = R.layout.card_title_image_pane
    val tosUpdatePane = R.layout.card_tos_update
    val tripDetailsFooter = R.layout.card_trip_details_footer
    /**
     * tripSummaryLoadingLayout and trip_summary cross over: this one is the title, subtitle, image
     * and body card, and the next one is the loading card.
     */
    val tripSummaryLoadingLayout = R.layout.card_title_subtitle_image_body
    val trip_summary = R.layout.card_trip_summary_loading
    val tripTypePane = R.layout.card_trip_type_pane
    val unanswered_feedback = R.layout.card_something_went_wrong
    val vehicleModeDrawer = R.layout.card_vehicle_mode_drawer
}
