/*
 * A single fixed int constant kept in a final class for other code to reference.
 */
package ui.ids;

public final class LayoutIds {

    public static final int LAYOUT_MAIN = 2130969466;
}
