/*
 * Holds two fixed Android resource identifiers as compile-time int constants.
 */
package app.resources3;

public final class ResourceIdPair {
    public static final int firstResourceId = 2131099695;
    public static final int secondResourceId = 2131099696;
}
