/*
 * Holds one fixed Android resource identifier as a compile-time int constant.
 */
package app.resources3;

public final class ResourceIdStyle {
    public static final int resourceId = 2131951896;
}
