package drawer;

/**
 * Object graph built by TripDetailsComponentBuilder.
 */
public interface TripDetailsComponent {
}
