/*
 * Holds one fixed Android resource identifier as a compile-time int constant.
 */
package app.resources3;

public final class ResourceIdSingle {
    public static final int resourceId = 2130968717;
}
