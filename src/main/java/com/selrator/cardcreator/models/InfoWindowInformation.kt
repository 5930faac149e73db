/*
 * Carries the six strings an info window shows as one immutable value.
 */
package com.selrator.cardcreator.models

data class InfoWindowInformation(
    val title: String,
    val subtitle: String,
    val speedLimitLabel: String,
    val speedLimitText: String,
    val speedLabel: String,
    val speedText: String
)
