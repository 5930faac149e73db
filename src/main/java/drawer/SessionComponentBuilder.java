package drawer;

import dagger.internal.Preconditions;

import di.ApplicationModule;
import di.StandardCardBinder;
import di.UtilityModule;

/**
 * Builds the SessionComponent from its modules; each module must be set before build.
 */
public final class SessionComponentBuilder implements SessionComponent {
  private final StandardCardBinder standardCardBinder;
  private final ApplicationModule applicationModule;
  private final UtilityModule utilityModule;

  private SessionComponentBuilder(StandardCardBinder standardCardBinder, ApplicationModule applicationModule, UtilityModule utilityModule) {
    this.standardCardBinder = standardCardBinder;
    this.applicationModule = applicationModule;
    this.utilityModule = utilityModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private StandardCardBinder standardCardBinder;
    private ApplicationModule applicationModule;
    private UtilityModule utilityModule;

    public Builder standardCardBinder(StandardCardBinder module) {
      this.standardCardBinder = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder applicationModule(ApplicationModule module) {
      this.applicationModule = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder utilityModule(UtilityModule module) {
      this.utilityModule = Preconditions.checkNotNull(module);
      return this;
    }

    public SessionComponent build() {
      Preconditions.checkBuilderRequirement(standardCardBinder, StandardCardBinder.class);
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      Preconditions.checkBuilderRequirement(utilityModule, UtilityModule.class);
      return new SessionComponentBuilder(standardCardBinder, applicationModule, utilityModule);
    }
  }
}
