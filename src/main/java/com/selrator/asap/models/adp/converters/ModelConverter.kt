/*
 * Declares the two-way contract each converter here implements, from library type L to model M and
 * back.
 */
package com.selrator.asap.models.adp.converters

interface ModelConverter<L, M> {

    fun fromLibrary(other: L): M?
    fun toLibrary(input: M?): L
}
