/*
 * Holds three public static final int constants, stateDefault, stateError and stateFocused. As
 * compile-time constants, their values are copied into any code that reads them.
 */
package app.cards2;

/**
 * Resource identifiers.
 */
public final class ResourceIdsE {

    public static final int stateDefault = 2131230911;

    public static final int stateError = 2131230912;

    public static final int stateFocused = 2131230913;
}
