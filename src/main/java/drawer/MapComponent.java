package drawer;

/**
 * Object graph built by MapComponentBuilder.
 */
public interface MapComponent {
}
