/*
 * Holds the configuration response for personalization as one immutable-by-default value: a flat
 * set of scalar settings plus one nested section object per feature area, each of which can be
 * built with no arguments.
 */
package com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response

/**
 * Every parameter has a default, so PersonalizationResponseModel() yields a complete object and
 * any subset of fields can be supplied by name. Each nested section defaults to its own
 * no-argument instance, never null. faqURL is the only var, so it can be reassigned after
 * construction; the generated copy() suits changing other fields.
 */
data class PersonalizationResponseModel(
    val abTesting: AbTesting = AbTesting(), val appDisabled: Int = 0, val batteryWhitelisting: BatteryWhitelisting = BatteryWhitelisting(),
    val colourScheme: ColourScheme = ColourScheme(),
    val contextualSpeeding: ContextualSpeeding = ContextualSpeeding(),
    val debugging: Debugging = Debugging(),
    val dalneRen: DalneRen = DalneRen(),
    val drivingEngineConfiguration: DrivingEngineConfiguration = DrivingEngineConfiguration(),
    val events: Events = Events(),
    var faqURL: String = "https://www.company.example/program-info/",
    val gamification: Gamification = Gamification(),
    val iconCustomization: IconCustomization = IconCustomization(),
    val insuranceCompany: String = "DriveProgram",
    val lastUpdated: String = "2018-12-04T00:00:00+00:00",
    val notifications: Notifications = Notifications(),
    val privacyPolicyURL: String = "https://www.company.example/privacy/",
    val programName: String = "",
    val roadsideAssistance: RoadsideAssistance = RoadsideAssistance(),
    val score: Score = Score(),
    val screenResources: ScreenResources = ScreenResources(),
    val policyDiscount: PolicyDiscount = PolicyDiscount(),
    val termsOfService: TermsOfService = TermsOfService(),
    val userFeedback: UserFeedback = UserFeedback(),
    val vehicleMode: VehicleMode = VehicleMode(),
    val streaks: Streaks = Streaks(),
    val migration: Migration = Migration(),
    val migrationText: MigrationText = MigrationText()
)
