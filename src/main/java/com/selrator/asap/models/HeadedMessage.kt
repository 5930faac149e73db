package com.selrator.asap.models

import logging2.Logger

/*** represent message as a list of [Packet]s and other meta information  */
data class HeadedMessage(val flags: Int, val messageId: Int, val maxNumberOfPackets: Int) {
    /**
     * One slot per expected packet, indexed by sequence number; an empty list marks a slot not yet
     * received.
     */
    private val packets: MutableList<List<Byte>> = ArrayList(maxNumberOfPackets)

    var currentSize: Int = 0

    /**
     * Pre-filling every slot lets set() work by index, since packets may arrive in any order.
     */
    init {
        for (i in 0 until maxNumberOfPackets) {
            packets.add(emptyList())
        }
    }

    /*** get all [HeadedMessage] as an array of bytes  */
    val data: ByteArray
        get() = packets.flatten().toByteArray()


    /***
     * store packets based on it sequence in [HeadedMessage.packets] array
     * - on adding a new packet it adds the packet's data size to [currentSize]
     **/
    fun addPacket(packet: Packet) {
        Logger.instance.log("ASAP: ${HeadedMessage::class.java.simpleName}", "Current data size before adding packet: $currentSize")
        val seq = packet.sequenceNumber
        val packetData = packet.data
        // Sequence numbers outside 0 until maxNumberOfPackets are dropped, so a bad header cannot
        // throw out of the list.
        if (seq !in packets.indices) {
            Logger.instance.log("ASAP: ${HeadedMessage::class.java.simpleName}", "Packet sequence number $seq out of range, ignoring packet: $currentSize")
            return
        }
        // set() returns the previous slot contents; only a previously empty slot counts toward
        // currentSize, so a resent packet is not counted twice.
        if (packets.set(seq, packetData) == emptyList<Byte>()) {
            currentSize += packetData.size
            Logger.instance.log("ASAP: ${HeadedMessage::class.java.simpleName}", "Size following addition of incoming packet: $currentSize")
        } else {
            Logger.instance.log("ASAP: ${HeadedMessage::class.java.simpleName}", "Duplicate packet, not incrementing currentSize: $currentSize")
        }
    }
}
