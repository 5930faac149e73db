package com.selrator.coreEngine.constants;

/***
 * A listing of the Event types
 */
public class DEMEventType {
    /***
     * Braking Event.
     */
    public static final int BRAKING = 1;

    /***
     * Acceleration Event.
     */
    public static final int ACCELERATION = 2;

    /***
     * Speeding Event.
     */
    public static final int SPEEDING = 3;

    /***
     * Sent when the Phone is locked
     */
    public static final int PHONE_LOCKED = 101;

    /***
     * Sent when the Phone is unlocked
     */
    public static final int PHONE_UNLOCKED = 102;

    /***
     * Sent when phone movement is detected
     */
    public static final int PHONE_MOVEMENT = 10103;

    /***
     * Sent when the User is detected using the phone
     */
    public static final int PHONE_USAGE = 10104;

    /***
     * Incoming call event. Requires the phone permission
     */
    public static final int CALL_INCOMING = 105;

    /***
     * Outgoing call event. Requires the phone permission
     */
    public static final int CALL_OUTGOING = 106;

    /***
     * Collision Event.
     */
    public static final int COLLISION = 201;

    /***
     * Collision_AMD Event.
     */
    public static final int COLLISION_AMD = 202;

    /***
     * True Speeding Event.
     */
    public static final int TRUE_SPEEDING = 10401;
}
