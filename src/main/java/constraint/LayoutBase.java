package constraint;

import measure.Measurer;

/**
 * A base implementation for layout
 */
public class LayoutBase extends WidgetGroup {

    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;
    private int minWidth = 0;
    private int minHeight = 0;
    private int measuredWidth = 0;
    private int measuredHeight = 0;
    /**
     * dirty starts false and changes only through setDirty.
     */
    private boolean dirty = false;
    private int x = 0;
    private int y = 0;

    /**
     * Measure parameters used by this layout
     */
    protected Measurer.Measure measurer = new Measurer.Measure();

    /**
     * The measurer callback
     */
    Measurer.MeasureListener listener = null;

    /**
     * Flags every widget of this group as needing layout.
     */
    public void layoutChildren() {
        // Only the first count slots are visited, and null slots are skipped.
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = widgets[i];
            if (widget == null) {
                continue;
            }
            widget.setNeedsLayout(true);
        }
    }

    /**
     * @return current paddingTop
     */
    public int getPaddingTop() {
        return paddingTop;
    }

    /**
     * @return current measured width
     */
    public int getMeasuredWidth() {
        return measuredWidth;
    }

    /**
     * @return current measured height
     */
    public int getMeasuredHeight() {
        return measuredHeight;
    }

    /**
     * @return current paddingLeft
     */
    public int getPaddingLeft() {
        return paddingLeft;
    }

    /**
     * @return true if it this layout needs to be re-layout
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Set that this layout is now dirty (or not)
     *
     * @param isDirty
     */
    protected void setDirty(boolean isDirty) {
        this.dirty = isDirty;
    }

    /**
     * Base measure implementation: flags the children as needing layout.
     *
     * @param container
     */
    @Override
    public void measure(LayoutContainer container) {
        // This base measure sets no sizes. It only flags the children, and subclasses set the
        // measures.
        layoutChildren();
    }
}
