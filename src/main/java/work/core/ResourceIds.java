/*
 * Holds one fixed integer ID constant; the final class adds no behavior.
 */
package work.core;

public final class ResourceIds {
    public static final int DEFAULT_CONFIG_ID = 2131034121;
}
