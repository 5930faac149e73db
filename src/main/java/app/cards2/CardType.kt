/*
 * Enumerates every kind of card the card UI can build. CardViewFactory.createCard switches over it
 * in a when expression with no else branch, so each new constant needs its own factory branch
 * there or the code will not compile. Several constants share one factory, and the trailing
 * comments name the factory picked for each.
 */
package app.cards2

enum class CardType {
    /**
     * Built by DelegatingCardRenderer.
     */
    TITLE_PANE,
    TRIP_LIST_ITEM_PANE,    //SimpleCardRenderer
    STANDARD_DIVIDE,        //StandardDivideViewFactory
    /**
     * Built by SpacePaneFactory, the import alias for StandardSpaceCardFactory;
     * BODY_OPTIONAL_SPAN_OPTIONAL_TITLE_CARD uses StandardSpaceViewFactory instead.
     */
    STANDARD_SPACE,
    /**
     * Built by MonthlyTripsSummaryCard.
     */
    MONTHLY_TRIPS_SUMMARY_CARD,
    /**
     * InfoCardViewFactory in these comments is the import alias for app.cards3.InfoCardInflater.
     */
    ROUTELY_UPDATE_TO_MOD_CARD, // InfoCardViewFactory
    /**
     * Built by MostRecentTripViewFactory, which CardViewFactory.updateMostRecentTripCard also uses
     * to rebind an existing view.
     */
    MOST_RECENT_TRIP_CARD,
    STANDARD_IMAGE_VIEW,    // SettingCardViewFactory
    TITLE_BODY_OPTIONAL_IMAGE_PANE, // TitleBodyOptionalImageViewFactory
    DIAGNOSTICS_BANNER, //BannerWithActionViewFactory(context)
    INFO_CARD,  //InfoCardViewFactory
    ROUTELY_NAME_CHANGE_CARD, //InfoCardViewFactory
    FIRST_TRIP_CARD,        // InfoCardViewFactory
    /**
     * DISCOUNT_INFO_CARD and SCORE_READY_CARD are also built by InfoCardViewFactory.
     */
    DISCOUNT_INFO_CARD,
    SCORE_READY_CARD,
    /**
     * Built by IconChangePane.
     */
    ICON_CHANGE_PANE,
    /**
     * Built by ImageMessageTwoButtonsPane, not ImageMessageTwoActionButtonsCardInflater, which
     * serves NO_MAP_CARD.
     */
    IMAGE_MESSAGE_TWO_ACTION_BUTTONS_PANE,
    ACTION_BUTTON_PANE,     // ActionButtonPane
    WELCOME_CONTENT_PANE,   // MessageCardViewFactory
    STANDARD_LINK_PANE,    //SimpleCardFactory
    ACTIVATION_INPUT_PANE,  //BasicCardViewFactory
    STANDARD_WEBVIEW,  // StandardWebViewFactory
    AGREE_DISAGREE_VIEW,    //SingleCardInflater
    TOS_UPDATE_CARD, // TosUpdatePane
    DEDUCTIBLE_REWARD_EARNED_CARD,  // InfoCardViewFactory
    DEDUCTIBLE_REWARD_CHANGED_CARD, // InfoCardViewFactory
    DEDUCTIBLE_REWARD_CARD, // CardPaneFactory
    BODY_OPTIONAL_SPAN_OPTIONAL_TITLE_CARD , // StandardSpaceViewFactory
    SCORE_CARD, // FooterCardViewFactory
    SCORING_FACTOR_CARD,    //ProgressCardFactory
    DIAGNOSTICS_SETTING_CARD, // ConfigCardViewFactory
    TITLE_IMAGE_PANE,   // LayoutInflatingCardFactory
    TITLE_BODY_PANE,    // StatusCardViewFactory
    SCORING_FACTOR_SLIDER_AND_DETAIL_PANE,    //TitleCardViewFactory
    TITLE_BODY_PANE_WEBVIEW,    // NoMapCardViewFactory
    TITLE_SUBTITLE_IMAGE_BODY ,     // InflatingCardFactory
    GAMIFICATION_BADGE_EARNED_CARD,    //InfoCardViewFactory
    /**
     * BadgesCardFactory is the import alias for SpaceCardFactory.
     */
    GAMIFICATION_BADGES_CARD,   // BadgesCardFactory
    GAMIFICATION_BADGE_DRAWER_CARD,     //  BadgeDrawerCardFactory
    SOMETHING_WENT_WRONG_PANE,  // DefaultCardView
    LOADING_IMAGE,  // InfoCardViewFactory2
    TRIP_SUMMARY_LOADING,   // TripSummaryLoading
    /**
     * The only type that CardViewFactory.updateMapCard rebinds.
     */
    MAP_VIEW,               // MapCardRenderer
    TRIP_DETAILS_FOOTER_VIEW,     // PaneCardViewFactory
    TRIP_DETAILS_HEADER_VIEW,// ActionCardFactory
    NO_MAP_CARD,  // ImageMessageTwoActionButtonsCardInflater
    EVENT_INFO_DRAWER_VIEW, // EventInfoDrawerFactory
    CHALLENGE_CARD,   // ChallengeCardView
    STREAKS_CARD,     // StreaksCardView
    STREAKS_DRAWER,   //  StreaksDrawerPane
    VEHICLE_MODE_DRAWER, //VehicleModeDrawerCard
    TRIP_TYPE_PANE,      // TripTypePaneViewFactory
    MIGRATION_INFO_CARD  // MigrationInfoViewFactory
}
