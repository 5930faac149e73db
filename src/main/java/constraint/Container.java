/*
 * Keeps an ordered list of child widgets, sets each added widget's parent to this container and
 * clears it on removal. update and reset walk or clear the list, and resetAll recurses only into
 * children that are themselves Containers.
 */
package constraint;

import solver.Metrics;

import java.util.ArrayList;

public class Container extends ConstraintWidget {

    public ArrayList<ConstraintWidget> children = new ArrayList<ConstraintWidget>();

    public ArrayList<ConstraintWidget> getChildren() { return children; }

    public void resetAll() {
        if (children == null) {
            return;
        }
        final int len = children.size();
        for (int i = 0; i < len; i++) {
            ConstraintWidget widget = children.get(i);
            if (widget instanceof Container) {
                ((Container) widget).resetAll();
            }
        }
    }

    public void addChild(ConstraintWidget widget) {
        children.add(widget);
        // Runs after the add so that a widget moved between containers leaves its old list.
        // setParent comes last because removeChild sets the parent to null. If the old parent is
        // this container, the earlier entry is removed and one entry remains.
        if (widget.getParent() != null) {
            Container previousParent = (Container) widget.getParent();
            previousParent.removeChild(widget);
        }
        widget.setParent(this);
    }

    public void removeChild(ConstraintWidget widget) {
        children.remove(widget);
        widget.setParent(null);
    }

    public void clearChildren() {
        children.clear();
    }

    @Override
    public void reset() {
        children.clear();
        super.reset();
    }

    @Override
    public void update(Metrics metrics) {
        super.update(metrics);
        int len = children.size();
        for (int i = 0; i < len; i++) {
            ConstraintWidget widget = children.get(i);
            widget.update(metrics);
        }
    }
}
