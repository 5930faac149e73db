/*
 * Holds two public static final int constants; as compile-time constants, their values are copied
 * into any code that reads them.
 */
package app.cards2;

/**
 * Resource identifiers.
 */
public final class ResourceIdsD {

    public static final int firstResId = 2131099840;

    public static final int secondResId = 2131100381;


}
