/*
 * Three fixed int constants grouped in a final class for other code to reference.
 */
package ui.ids;

public final class DrawableIds {

    public static final int DRAWABLE_ICON = 2131165360;
    public static final int DRAWABLE_BADGE = 2131165361;
    public static final int DRAWABLE_LOGO = 2131165362;
}
