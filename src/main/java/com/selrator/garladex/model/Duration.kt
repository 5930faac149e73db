/*
 * Time span split into days, hours, minutes and seconds, each defaulting to zero.
 */
package com.selrator.garladex.model

data class Duration(
    var days: Long = 0,
    var hours: Long = 0,
    var minutes: Long = 0,
    var seconds: Long = 0
)
