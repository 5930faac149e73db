/*
 * Maps each app log level onto a LogLevel2 value; ERROR pairs with ERRORS, so a lookup by name
 * would fail.
 */
package com.selrator.asap.models.adp.enums

import com.selrator.adp.LogLevel2

enum class LogLevel(private val type: LogLevel2) : BaseADPEnum<LogLevel2> {
    NO_LOG(LogLevel2.NO_LOG),
    DEBUG(LogLevel2.DEBUG),
    INFO(LogLevel2.INFO),
    WARNING(LogLevel2.WARNING),
    ERROR(LogLevel2.ERRORS);

    override fun value(): Int = type.number

    override fun convert(): LogLevel2 = type
}
