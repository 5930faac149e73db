/*
 * Both fields are final and set only in the constructor, so an item never changes after it is
 * built.
 */
package app.diagnostics;

/**
 * One diagnostics check: its type number (see DiagnosticsChecker) and whether it passed.
 */
public class AppDiagnosticItem {
    private final int itemType;
    private final boolean isOkay;

    public AppDiagnosticItem(int itemType, boolean isOkay) {
        this.itemType = itemType;
        this.isOkay = isOkay;
    }

    public int getItemType() {
        return itemType;
    }
}
