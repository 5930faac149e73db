/*
 * Keeps a SchedulerModule and an ApplicationModule that its Builder collects. The component has no
 * members, so this class only holds both. Each setter rejects null immediately, and the setters
 * may be called in any order or repeated, with the last value winning.
 */
package drawer;

import dagger.internal.Preconditions;

import di.ApplicationModule;
import di.SchedulerModule;

/**
 * Builds the NetworkComponent from its modules; each module must be set before build.
 */
public final class NetworkComponentBuilder implements NetworkComponent {
  private final SchedulerModule schedulerModule;
  private final ApplicationModule applicationModule;

  private NetworkComponentBuilder(SchedulerModule schedulerModule, ApplicationModule applicationModule) {
    this.schedulerModule = schedulerModule;
    this.applicationModule = applicationModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private SchedulerModule schedulerModule;
    private ApplicationModule applicationModule;

    public Builder schedulerModule(SchedulerModule module) {
      this.schedulerModule = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder applicationModule(ApplicationModule module) {
      this.applicationModule = Preconditions.checkNotNull(module);
      return this;
    }

    public NetworkComponent build() {
      // The checks run in field order, so if both modules are missing the exception names
      // SchedulerModule first.
      Preconditions.checkBuilderRequirement(schedulerModule, SchedulerModule.class);
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      return new NetworkComponentBuilder(schedulerModule, applicationModule);
    }
  }
}
