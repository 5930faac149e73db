/*
 * Ties an app enum to its protobuf enum value and that value's wire number.
 */
package com.selrator.asap.models.adp.enums

import com.google.protobuf.Internal

interface BaseADPEnum<out T : Internal.EnumLite> {
    fun value(): Int
    fun convert(): T
}
