/*
 * Holds the ApplicationModule that its Builder collects. The component declares no members, so
 * this class only stores the module. The Builder's setter rejects null at once, and build throws
 * IllegalStateException if the module was never set.
 */
package drawer;

import dagger.internal.Preconditions;

import di.ApplicationModule;

/**
 * Builds the AppComponent from its modules; each module must be set before build.
 */
public final class AppComponentBuilder implements AppComponent {
  private final ApplicationModule applicationModule;

  private AppComponentBuilder(ApplicationModule applicationModule) {
    this.applicationModule = applicationModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    public Builder applicationModule(ApplicationModule module) {
      // A null module fails here with NullPointerException rather than later at build.
      this.applicationModule = Preconditions.checkNotNull(module);
      return this;
    }

    public AppComponent build() {
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      return new AppComponentBuilder(applicationModule);
    }
  }
}
