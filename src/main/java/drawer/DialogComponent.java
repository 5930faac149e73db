package drawer;

/**
 * Object graph built by DialogComponentBuilder.
 */
public interface DialogComponent {
}
