package drawer;

/**
 * Object graph built by AppComponentBuilder.
 */
public interface AppComponent {
}
