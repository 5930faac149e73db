package constraint;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Implements a group of widgets, to automatically set measures
 */
public class WidgetGroup extends ConstraintWidget implements Measurable {

    /**
     * Only the first count slots are in use. The array doubles when full: 4 slots become 8 on the
     * fifth add.
     */
    public ConstraintWidget[] widgets = new ConstraintWidget[4];
    public int count = 0;

    /**
     * Reset widget group
     */
    @Override
    public void clear() {
        count = 0;
        // Slots are nulled so that cleared widgets are no longer referenced.
        Arrays.fill(widgets, null);
    }

    /**
     * Empty implementation of a Measure method, overriding implementing classes
     * should set measures and contrain from there.
     */
    @Override
    public void measure(LayoutContainer container) {
        // nothing to do
    }

    /**
     * Add a widget to the HelperWidget
     *
     * @param widget
     */
    @Override
    public void addWidget(ConstraintWidget widget) {
        if (count + 1 > widgets.length) {
            widgets = Arrays.copyOf(widgets, widgets.length * 2);
        }
        widgets[count] = widget;
        count = count + 1;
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
        WidgetGroup srcHelper = (WidgetGroup) src;
        count = 0;
        for (int i = 0; i < srcHelper.count; i++) {
            // Sources with no entry in map are added as null, which keeps positions aligned with
            // the source.
            addWidget(map.get(srcHelper.widgets[i]));
        }
        count = srcHelper.count;
    }
}
