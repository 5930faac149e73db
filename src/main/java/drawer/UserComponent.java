package drawer;

/**
 * Object graph built by UserComponentBuilder.
 */
public interface UserComponent {
}
