/*
 * Finds the enum constant whose convert() equals a library value; first() throws when no constant
 * matches.
 */
package com.selrator.asap.models.adp.enums

import com.google.protobuf.Internal

private inline fun <reified E, T> convertedValueOf(value: T): E
        where E : Enum<E>, E : BaseADPEnum<T>, T : Internal.EnumLite =
    enumValues<E>().first { it.convert() == value }
