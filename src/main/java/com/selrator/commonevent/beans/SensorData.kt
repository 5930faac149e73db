/*
 * Three-axis float reading with sensor and receive times; not marked @Serializable.
 */
package com.selrator.commonevent.beans

data class SensorData(
    val xAxis: Float,
    val yAxis: Float,
    val zAxis: Float,
    val sensorTime: Long,
    val timeReceived: Long,
    val sensorType: Int,
)
