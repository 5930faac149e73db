/*
 * Holds a flat set of text values, URLs and an integer enable value for one configuration section,
 * each optional through a default.
 */
package com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response

/**
 * Every property has a default, so MigrationText() with no arguments gives enable 0 and empty
 * strings for all nineteen text fields, and a reader cannot tell an omitted field from one set to
 * empty.
 */
data class MigrationText(
    val enable: Int = 0,
    val alertCardTitle: String = "",
    val alertCardText: String = "",
    val title: String = "",
    val content1: String = "",
    val content2: String = "",
    val content3: String = "",
    val setupStep1: String = "",
    val setupStep2: String = "",
    val setupStep3: String = "",
    val buttonText: String = "",
    val appStoreURL: String = "",
    val playStoreURL: String = "",
    val contactText: String = "",
    val faqText: String = "",
    val faqLink: String = "",
    val androidSpecificText: String = "",
    val iosSpecificText: String = "",
    val info: String = "",
    val extra: String = ""
)
