/*
 * Models a zero-thickness line inside a parent. Orientation 1 uses the left anchor and any other
 * value uses top, and that one anchor fills both the anchor list and every slot of anchorArray.
 * Only one of begin, end or percent is in effect at a time. addToSolver turns it into rows against
 * the parent's two edges, and applyConstraints then reads the solved anchor back into the frame.
 */
package constraint;

import solver.LinearSystem;
import solver.SolverVariable;

import java.util.HashMap;

/**
 * Implements a guideline for a constraint layout
 */
public class Guideline extends ConstraintWidget {

    /**
     * These are position modes where -1 means unset. Each setter below clears the other two, so at
     * most one is set at a time.
     */
    protected float percent = -1;
    protected int begin = -1;
    protected int end = -1;
    private Anchor anchor = top; // default for horizontal guidelines
    private int orientation = 0;
    private int pendingOrientation = 0;

    /**
     * Starts horizontal, and every anchor slot holds the top anchor, so lookups through
     * anchorArray resolve to this single anchor.
     */
    public Guideline() {
        anchors.clear();
        anchors.add(anchor);
        final int len = anchorArray.length;
        for (int i = 0; i < len; i++) {
            anchorArray[i] = anchor;
        }
    }

    @Override
    public void applyConstraints(LinearSystem system) {
        if (getParent() == null) {
            return;
        }
        // The one solved value is the offset along the parent's axis. The other coordinate is 0,
        // and the guideline spans the whole parent across with zero thickness.
        int x = system.getObjectVariableValue(anchor);
        if (orientation == 1) {
            setX(x);
            setY(0);
            setHeight(getParent().getHeight());
            setWidth(0);
        } else {
            setX(0);
            setY(x);
            setWidth(getParent().getWidth());
            setHeight(0);
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public int getBegin() {
        return begin;
    }

    public int getEnd() {
        return end;
    }

    public float getPercent() {
        return percent;
    }

    /**
     * Values of -1 or less are ignored and leave the current mode as it was. For example,
     * setBegin(-5) keeps an earlier percent, while setBegin(0) switches to begin mode at 0.
     */
    public void setBegin(int value) {
        if (value > -1) {
            percent = -1f;
            begin = value;
            end = -1;
        }
    }

    public void setEnd(int value) {
        if (value > -1) {
            percent = -1f;
            begin = -1;
            end = value;
        }
    }

    public void setPercent(float value) {
        if (value > -1f) {
            percent = value;
            begin = -1;
            end = -1;
        }
    }

    /**
     * Does nothing when the orientation is unchanged. Otherwise it rebuilds anchors and
     * anchorArray around left for orientation 1 or top for any other value.
     */
    public void setOrientation(int orientation) {
        if (this.orientation == orientation) {
            return;
        }
        this.orientation = orientation;
        anchors.clear();
        this.anchor = this.orientation == 1 ? left : top;
        anchors.add(anchor);
        final int len = anchorArray.length;
        for (int i = 0; i < len; i++) {
            anchorArray[i] = anchor;
        }
    }

    @Override
    public void addToSolver(LinearSystem system) {
        // The parent must be a LayoutContainer, or this cast throws ClassCastException. With no
        // parent, no rows are added.
        ConstraintWidget parent = (LayoutContainer) getParent();
        if (parent == null) {
            return;
        }

        // The parent's left and right edges bound a vertical guideline. The orientation 0 branch
        // swaps in top and bottom while keeping the variable names, and the wrap-content check
        // moves from dimension 0 to dimension 1.
        Anchor left = parent.getAnchor(Anchor.Type.LEFT);
        Anchor right = parent.getAnchor(Anchor.Type.RIGHT);
        boolean parentWrapContent = parentWidget != null && parentWidget.dimensionBehaviours[0] == DimensionBehaviour.WRAP_CONTENT;
        if (orientation == 0) {
            left = parent.getAnchor(Anchor.Type.TOP);
            right = parent.getAnchor(Anchor.Type.BOTTOM);
            parentWrapContent = parentWidget != null && parentWidget.dimensionBehaviours[1] == DimensionBehaviour.WRAP_CONTENT;
        }

        // Begin mode sets guideline = parent start + begin, so begin 20 places it 20 past the
        // parent's left or top. In a wrap-content parent, the far edge is also kept at or beyond
        // the guideline with strength 5.
        if (begin != -1) {
            SolverVariable guideline = system.createObjectVariable(anchor);
            system.addEquality(guideline, system.createObjectVariable(left), begin, 7);
            if (parentWrapContent) {
                system.addGreaterOrEqual(system.createObjectVariable(right), guideline, 0, 5);
            }
        } else if (end != -1) {
            SolverVariable guideline = system.createObjectVariable(anchor);
            SolverVariable parentRight = system.createObjectVariable(right);
            system.addEquality(guideline, parentRight, -end, 7);
            if (parentWrapContent) {
                system.addGreaterOrEqual(guideline, system.createObjectVariable(left), 0, 5);
                system.addGreaterOrEqual(parentRight, guideline, 0, 5);
            }
        } else if (percent != -1) {
            SolverVariable guideline = system.createObjectVariable(anchor);
            SolverVariable parentRight = system.createObjectVariable(right);
            system.addConstraint(LinearSystem.createPercentRow(system, guideline, parentRight, percent));
        }
    }

    @Override
    public boolean isGuide() {
        return true;
    }

    /**
     * Given a HashMap that maps previous ConstraintWidget to new ConstraintsWidget,
     * duplicates the current object
     *
     * @param src the source object to duplicate from
     * @param map with a mapping of original ConstraintWidget to new ones instances
     */
    @Override
    public void copy(ConstraintWidget src, HashMap<ConstraintWidget, ConstraintWidget> map) {
        super.copy(src, map);
        Guideline srcGuideline = (Guideline) src;
        this.percent = srcGuideline.percent;
        this.begin = srcGuideline.begin;
        this.end = srcGuideline.end;
        // Orientation is applied last through setOrientation so that the anchor lists are rebuilt
        // for the copied orientation.
        setOrientation(srcGuideline.orientation);
    }

    @Override
    public Anchor getAnchor(Anchor.Type anchorType) {
        switch (anchorType) {
            case LEFT:
            case RIGHT:
                if (orientation == 1) {
                    return anchor;
                }
                break;
            case TOP:
            case BOTTOM:
                if (orientation == 0) {
                    return anchor;
                }
                break;
            case BASELINE:
            case CENTER:
            case CENTER_X:
            case CENTER_Y:
            case NONE:
                return null;
        }
        // Reached when the requested side does not match the orientation, such as LEFT on a
        // horizontal guideline, or for any type not listed above.
        throw new AssertionError(anchorType.name());
    }

}
