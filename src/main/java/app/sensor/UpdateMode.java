/*
 * Enum with two constants naming update modes: broadcast and callback.
 */
package app.sensor;

public enum UpdateMode {
    BROADCAST,
    CALLBACK,
}
