/*
 * Holds a single public static final int constant, whose value is copied into any code that reads
 * it.
 */
package app.cards2;

/**
 * Resource identifiers.
 */
public final class ResourceIdsH {

    public static final int resId = 2131952863;

}
