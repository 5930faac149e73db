/*
 * Converts error messages between ADP.Error and ADPMessageBody.Error. It carries a CommonError
 * enum, matched through convert(), and copies the specific error fields unchanged.
 */
package com.selrator.asap.models.adp.converters

import com.selrator.adp.ADP
import com.selrator.asap.models.adp.ADPMessageBody
import com.selrator.asap.models.adp.enums.CommonError

object ErrorConverter : ModelConverter<ADP.Error, ADPMessageBody.Error> {

    override fun fromLibrary(other: ADP.Error): ADPMessageBody.Error {
        // Throws NoSuchElementException when no CommonError converts to the wire value.
        val commonError =
            CommonError.values().first { it.convert() == other.commonError }
        return ADPMessageBody.Error(
            commonError = commonError,
            specificError = other.specificError,
            specificErrorString = other.specificErrorString
        )
    }

    override fun toLibrary(input: ADPMessageBody.Error?): ADP.Error {
        return input?.let {
            // input and it are the same non-null value here; a null input skips the builder and
            // yields the default instance.
            ADP.Error.newBuilder()
                .setCommonError(input.commonError.convert())
                .setSpecificError(it.specificError)
                .setSpecificErrorString(it.specificErrorString)
                .build()
        } ?: ADP.Error.getDefaultInstance()
    }
}
