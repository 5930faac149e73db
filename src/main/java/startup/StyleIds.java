/*
 * Holds one static int style identifier constant that other code reads by field name.
 */
package startup;

public final class StyleIds {

    public static final int CustomBottomSheetStyle = 2131886130;
}
