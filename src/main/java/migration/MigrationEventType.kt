/*
 * Names the migration screen interactions that MigrationActions.trackEvent reports.
 */
package migration

enum class MigrationEventType {
    DISMISS_ICON_TAPPED,
    DOWNLOAD_BUTTON_TAPPED,
    PHONE_NUMBER_TAPPED,
    EMAIL_TAPPED,
    FAQ_TAPPED,
    SCREEN_VIEWED
}
