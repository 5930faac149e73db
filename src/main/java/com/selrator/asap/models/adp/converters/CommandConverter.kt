/*
 * Maps command messages both ways between the ADP protobuf type and ADPMessageBody.Command,
 * matching enum values through each CommandType's convert().
 */
package com.selrator.asap.models.adp.converters

import com.selrator.adp.ADP
import com.selrator.asap.models.adp.ADPMessageBody
import com.selrator.asap.models.adp.enums.CommandType

object CommandConverter : ModelConverter<ADP.Command, ADPMessageBody.Command> {

    override fun fromLibrary(other: ADP.Command): ADPMessageBody.Command {
        val commandType =
            CommandType.values().first { it.convert() == other.commandType }
        return ADPMessageBody.Command(
            commandType = commandType,
            flags = other.flags
        )
    }

    override fun toLibrary(input: ADPMessageBody.Command?): ADP.Command {
        return input?.let {
            ADP.Command.newBuilder().apply {
                commandType = it.commandType.convert()
                // -1 means flags is unset, so the builder keeps its default; a null input returns
                // the default instance.
                if (it.flags != -1) {
                    flags = it.flags
                }
            }.build()
        } ?: ADP.Command.getDefaultInstance()
    }
}
