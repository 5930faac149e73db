/*
 * Converts event batches, passing each event through EventConverter in both directions. The
 * isEmpty flag is copied as is and never checked against the list.
 */
package com.selrator.asap.models.adp.converters

import com.selrator.adp.ADP
import com.selrator.asap.models.adp.ADPMessageBody

object EventPackageConverter :
    ModelConverter<ADP.EventPackage, ADPMessageBody.EventPackage> {

    override fun fromLibrary(other: ADP.EventPackage): ADPMessageBody.EventPackage {
        // map keeps event order; one unmatched event type makes the whole package conversion
        // throw.
        return ADPMessageBody.EventPackage(
            events = other.eventsList.map { EventConverter.fromLibrary(it) },
            isEmpty = other.isEmpty
        )
    }

    override fun toLibrary(input: ADPMessageBody.EventPackage?): ADP.EventPackage {
        // A null package becomes the default instance, which holds no events.
        return input?.let {
            ADP.EventPackage.newBuilder()
                .addAllEvents(it.events.map { event -> EventConverter.toLibrary(event) })
                .setIsEmpty(it.isEmpty)
                .build()
        } ?: ADP.EventPackage.getDefaultInstance()
    }
}
