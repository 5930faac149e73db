/*
 * Two fixed int constants kept in one final class for other code to reference.
 */
package ui.dimens;

public final class DimenIds {

    public static final int DIMEN_PRIMARY = 2131165268;
    public static final int DIMEN_SECONDARY = 2131165269;
}
