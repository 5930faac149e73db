package ui.base;

/**
 * Marks a presenter that a base view holds.
 */
public interface PresenterRef {
}
