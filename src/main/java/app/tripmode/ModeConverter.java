/*
 * Empty generic base typed by two parameters; it declares no members, so subclasses supply every
 * conversion.
 */
package app.tripmode;

public abstract class ModeConverter<E, M> {
}
