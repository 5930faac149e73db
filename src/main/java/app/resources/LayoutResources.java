/*
 * Holds one layout resource id as a constant set in a static initializer.
 */
package app.resources;

public final class LayoutResources {
    public static final int layoutResId;
    
    static {
        layoutResId = 2130968846;
    }
}
