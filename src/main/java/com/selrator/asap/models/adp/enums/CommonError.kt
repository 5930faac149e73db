/*
 * Maps the three app error values onto library error codes; NO_ERROR pairs with NO_ERR, so the
 * names don't line up.
 */
package com.selrator.asap.models.adp.enums

import com.selrator.adp.ErrorCode

enum class CommonError(private val type: ErrorCode) : BaseADPEnum<ErrorCode> {
    NO_ERROR(ErrorCode.NO_ERR),
    NOT_AUTHENTICATED(ErrorCode.NOT_AUTHENTICATED),
    NOT_SUBSCRIBED(ErrorCode.NOT_SUBSCRIBED);

    override fun value(): Int = type.number

    override fun convert(): ErrorCode = type
}
