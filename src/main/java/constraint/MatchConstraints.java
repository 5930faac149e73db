package constraint;

import solver.LinearSystem;

/**
 * Static util class to apply match constraints
 */
public class MatchConstraints {

    static boolean[] flags = new boolean[3];

    /**
     * This applies parent matching constraints.
     * <p>
     * We post-process the system matching constraints with values matching the parent size.
     *
     * @param system the Linear System being built
     */
    static void applyMatchParent(LayoutContainer container, LinearSystem system, ConstraintWidget widget) {
        // -1 marks a dimension as unresolved, 2 as resolved here
        widget.horizontalResolution = -1;
        widget.verticalResolution = -1;
        // This is skipped when the container wraps content on this axis, because the container's
        // current width is used as a fixed bound.
        if (container.dimensionBehaviours[0] != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT
                && widget.dimensionBehaviours[0] == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
            int left = widget.left.margin;
            // Example: a container width of 400 with margins 8 and 12 pins left at 8 and right at
            // 388.
            int right = container.getWidth() - widget.right.margin;
            widget.left.solverVariable = system.createObjectVariable(widget.left);
            widget.right.solverVariable = system.createObjectVariable(widget.right);
            system.addConstant(widget.left.solverVariable, left);
            system.addConstant(widget.right.solverVariable, right);
            // The value 2 marks the horizontal dimension as resolved here. It stays -1 otherwise.
            widget.horizontalResolution = 2;
            widget.setHorizontalDimension(left, right);
        }
        if (container.dimensionBehaviours[1] != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT
                && widget.dimensionBehaviours[1] == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
            int top = widget.top.margin;
            int bottom = container.getHeight() - widget.bottom.margin;
            widget.top.solverVariable = system.createObjectVariable(widget.top);
            widget.bottom.solverVariable = system.createObjectVariable(widget.bottom);
            system.addConstant(widget.top.solverVariable, top);
            system.addConstant(widget.bottom.solverVariable, bottom);
            // visibility 8 is gone
            if (widget.baselineOffset > 0 || widget.getVisibility() == 8) {
                widget.baseline.solverVariable = system.createObjectVariable(widget.baseline);
                // The baseline is pinned at the same offset below the fixed top.
                system.addConstant(widget.baseline.solverVariable, top + widget.baselineOffset);
            }
            widget.verticalResolution = 2;
            widget.setVerticalDimension(top, bottom);
        }
    }

    /**
     * Returns true if the flag has the bit set
     *
     * @param flags the flags
     * @param bit   the bit to check
     * @return true if the flags has the bit set, false otherwise
     */
    public static final boolean hasFlag(int flags, int bit) {
        // All bits of bit must be set. Flags 6 with bit 2 gives true, and with bit 3 gives false.
        // A bit of 0 is always true.
        return (flags & bit) == bit;
    }
}
