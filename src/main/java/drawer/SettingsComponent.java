package drawer;

/**
 * Object graph built by SettingsComponentBuilder.
 */
public interface SettingsComponent {
}
