/*
 * Maps vehicle mode strings to enum constants; each constant carries its string, and lookup falls
 * back to UNKNOWN.
 */
package com.selrator.api.vehiclemode.model

@Suppress("unused")
public enum class VehicleMode(public val mode: String) {
    AUTOMOBILE("automobile"),
    AUTOMOBILE_DRIVER("automobile_driver"),
    AUTOMOBILE_PASSENGER("automobile_passenger"),
    TRAIN("train"),
    BUS("bus"),
    BOAT("boat"),
    BICYCLE("bicycle"),
    MOTORCYCLE("motorcycle"),
    AIRPLANE("airplane"),
    UNKNOWN("unknown"),
    OTHER("other");

    /**
     * vehicleModeForValue is an instance method, so it needs a constant to call it on; matching is
     * case-sensitive, so "Bus" returns UNKNOWN, as does "unknown" through the else branch.
     */
    public fun vehicleModeForValue(value: String): VehicleMode {
        return when (value) {

            AUTOMOBILE.mode -> AUTOMOBILE
            AUTOMOBILE_DRIVER.mode -> AUTOMOBILE_DRIVER
            AUTOMOBILE_PASSENGER.mode -> AUTOMOBILE_PASSENGER
            TRAIN.mode -> TRAIN
            BUS.mode -> BUS
            BICYCLE.mode -> BICYCLE
            BOAT.mode -> BOAT
            AIRPLANE.mode -> AIRPLANE
            MOTORCYCLE.mode -> MOTORCYCLE
            OTHER.mode -> OTHER
            else -> UNKNOWN
        }
    }
}
