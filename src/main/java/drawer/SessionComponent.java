package drawer;

/**
 * Object graph built by SessionComponentBuilder.
 */
public interface SessionComponent {
}
