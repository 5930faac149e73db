/*
 * Lets location and pressure samples share the two clocks that the payload factories copy into
 * their time arrays.
 */
package com.selrator.collisionevent.beans.samples

/**
 * A timed sensor sample: the sensor's own time in nanoseconds and the system time in milliseconds.
 */
interface IBaseSample {
    val timestamp: Long
    val systemTimestamp: Long
}
