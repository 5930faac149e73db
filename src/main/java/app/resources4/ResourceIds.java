package app.resources4;

/**
 * Holds a resource identifier used by the app.
 */
public final class ResourceIds {
    /**
     * The value is a fixed int constant, so it is inlined at compile time into any class that
     * reads it.
     */
    public static final int resourceId = 2131363187;
}
