/*
 * Holds compile-time constants for personalization defaults: colour codes, welcome, home, contact
 * and discount texts, URLs, numeric thresholds and on/off flags. They sit in a companion object,
 * so code reads them as PersonalizationDefaults.NAME without creating an instance.
 */
package com.selrator.garladex.utilities.personalization

class PersonalizationDefaults {
    companion object {
        /**
         * Several constants below alias this value, so they are empty strings too; give one its
         * own literal if it needs a different default.
         */
        const val DEFAULT_EMPTY_STRING = ""
        const val CUSTOM_COLOR = DEFAULT_EMPTY_STRING
        /**
         * Colours here are six hex digits with no leading '#' sign.
         */
        const val DEFAULT_WELCOME_SCREEN_BG_COLOR = "002B63"
        const val DEFAULT_WELCOME_SCREEN_BUTTON_BG_COLOR = "FFFFFF"
        const val DEFAULT_WELCOME_SCREEN_BUTTON_TEXT_COLOR = "2A7EE3"
        const val DEFAULT_HOME_SCREEN_BRANDED_HEADER_BG_COLOR = "002B63"
        const val DEFAULT_TOS_VERSION_NUMBER = 0

        const val DEFAULT_LAST_UPDATED = "2018-12-04T00:00:00+00:00"
        const val DEFAULT_WELCOME_SCREEN_TITLE = "Welcome!"
        /**
         * Plain-text welcome body whose paragraphs are separated by blank lines;
         * DEFAULT_WELCOME_SCREEN_CONTENT is an HTML variant with its own wording.
         */
        const val DEFAULT_WELCOME_SCREEN_BODY = "Routely is excited you’re joining the program!" +
                "\n\n" + "In addition to getting a discount, this app will help you better understand the trips you’re taking." +
                "\n\n" + "It’s easy to use – just let the app run in the background and we’ll keep track of your trips for you." +
                "\n\n" + "Before we get started, please read and accept the Terms of Service."
        /**
         * A full HTML page with inline CSS that loads Roboto fonts from the app's bundled asset
         * fonts folder; as a raw string it needs no escaping of its quotes.
         */
        const val DEFAULT_WELCOME_SCREEN_CONTENT =
            """<!DOCTYPE html><html><style>body{background-color: #002b63;color: #758693;}@font-face{font-family: font-family: roboto-medium;src: url('Roboto-Medium.ttf'),url('file:///android_asset/fonts/Roboto-Medium.ttf');}@font-face{font-family: roboto-regular;src: url('Roboto-Regular.ttf'),url('file:///android_asset/fonts/Roboto-Regular.ttf');}h1{margin: 20px 5px 10px 5px;font-family: 'roboto-regular', sans-serif;font-size: 38px;font-weight: normal;color: #ffffff;}p{margin: 10px 5px 20px 5px;line-height: 180%;font-family: 'roboto-regular', sans-serif;font-size: 18px;font-weight: normal;color: #ffffff;}</style><h1>Welcome!</h1><p>Route Report is excited you're joining the program!</p><p>In addition to getting a discount on your policy, this app will help you better understand the trips you're taking.</p><p>It's easy to use &#8212; just keep the app on your phone and drive as you normally do. We'll keep track of your trips for you!</p><p>Before we get started, you'll need to read and accept the Terms of Service.</p></body></html>"""
        const val DEFAULT_HOME_SCREEN_EMPTY_TEXT = "You can close the app now. It’ll run in the background to detect your trips." +
                "\n\nAfter your first trip, you’ll find your most recent trip details – start/end points, time and mileage."
        const val DEFAULT_CONTACT_US_EMAIL = "help@company.example"
        const val DEFAULT_CONTACT_US_EMAIL_SUBJECT_LINE = "Routely"
        const val DEFAULT_CONTACT_US_NEED_HELP = "Having difficulties with this app? Contact us 24/7"
        /**
         * The phone, TTY and toll-free numbers all default to empty.
         */
        const val DEFAULT_CONTACT_US_PHONE = DEFAULT_EMPTY_STRING
        const val DEFAULT_CONTACT_US_TTY = DEFAULT_EMPTY_STRING
        const val DEFAULT_CONTACT_US_TOLL_FREE = DEFAULT_EMPTY_STRING
        const val DEFAULT_ABOUT_APP_DESCRIPTION = "Routely brings together data from your trips to provide insights into your driving."
        const val DEFAULT_PRIVACY_POLICY_URL = "https://www.company.example/privacy/"
        const val DEFAULT_DISCOUNT_TITLE_TEXT = "Maximize your discount"
        const val DEFAULT_DISCOUNT_CONTENT_TEXT =
            "You’re earning a discount on your policy by enrolling all drivers and using Routely. Contact your insurance agent to learn more."
        const val DEFAULT_INSURANCE_COMPANY = "Routely"
        const val DEFAULT_PROGRAM_NAME = DEFAULT_EMPTY_STRING
        const val DEFAULT_SCORE_ADJUSTMENT_FACTOR = 1.0f

        const val DEFAULT_SCORE_MIN_DAYS_THRESHOLD = 7

        const val DEFAULT_SCORE_STYLE = 0
        const val DEFAULT_DEDUCTIBLE_REWARD_INITIAL_PERCENTAGE = 0.0f
        const val DEFAULT_CONTEXTUAL_SPEEDING_OVER_THE_LIMIT_THRESHOLD_IN_MPH = 10
        /**
         * Integer switches use 1 for on and 0 for off; Boolean switches use DEFAULT_ENABLED_TRUE
         * and DEFAULT_ENABLED_FALSE instead.
         */
        const val DEFAULT_ENABLED = 1
        const val DEFAULT_DISABLED = 0
        const val DEFAULT_FAQ_URL = "https://www.company.example/app-info/"
        const val DEFAULT_ROADSIDE_ASSISTANCE_URL = DEFAULT_EMPTY_STRING
        const val DEFAULT_ENABLED_FALSE = false
        const val DEFAULT_ENABLED_TRUE = true
        /**
         * Theme colour codes, also written as six hex digits without '#'.
         */
        const val PRIMARY_COLOR = "00529E"
        const val SECONDARY_COLOR = "011C2C"
        const val TERTIARY_COLOR = "7D51EB"
        const val NEGATIVE_TEXT_COLOR = "FFFFFF"
        const val ACTION_COLOR = "005FAE"
        const val DEFAULT_DRIVING_ENGINE_CONFIG_MIN_SPEED_TRIP_START = 20
        const val DEFAULT_DRIVING_ENGINE_CONFIG_MIN_DURATION = 180
        const val DEFAULT_DRIVING_ENGINE_CONFIG_MIN_DISTANCE = 300
        const val DEFAULT_DRIVING_ENGINE_CONFIG_AUTO_STOP_SPEED = 20
        const val DEFAULT_DRIVING_ENGINE_CONFIG_MIN_BATTERY_LEVEL = 25
    }
}
