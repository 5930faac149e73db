package com.selrator.coreEngine.constants;

/***
 * A list of types that can be used for Data Exchange
 */
public class DEMDataExchangeType {
    /***
     * Data exchange for the trip summary
     */
    public static final int TRIP_SUMMARY = 1;

    /***
     * Data exchange for a collision Event
     */
    public static final int COLLISION = 2;

    /***
     * Data exchange for a Collision_AMD Event
     */
    public static final int COLLISION_AMD = 3;
}
