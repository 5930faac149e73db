package drawer;

/**
 * Object graph built by NetworkComponentBuilder.
 */
public interface NetworkComponent {
}
