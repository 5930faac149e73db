/*
 * A view that exposes its context of type C and can close itself.
 */
package ui.base;

public interface ViewContract<C> {
    C getViewContext();

    void close();
}
