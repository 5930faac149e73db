/*
 * Holds one style resource id as a constant set in a static initializer.
 */
package app.resources;

public final class StyleResources {
    public static final int styleResId;
    
    static {
        styleResId = 2131952847;
    }
}
