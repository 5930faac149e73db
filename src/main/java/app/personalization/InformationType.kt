/*
 * PersonalizationManager passes fileName to the download manager as the target file.
 */
package app.personalization

/**
 * A personalization document of the organization and the file it is stored under in the internal
 * assets folder.
 */
enum class InformationType(val fileName: String) {
    CONFIGURATION("configuration.json"),
    TERMS_OF_SERVICE("tos.html")
}
