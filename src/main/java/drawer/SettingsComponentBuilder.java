/*
 * Gathers a SchedulerModule, a UtilityModule and an ApplicationModule through its Builder and
 * keeps them in final fields. The component declares no members, so nothing here reads them. The
 * setters fail fast on null and can be chained in any order, and a repeated call replaces the
 * earlier module.
 */
package drawer;

import dagger.internal.Preconditions;

import di.ApplicationModule;
import di.SchedulerModule;
import di.UtilityModule;

/**
 * Builds the SettingsComponent from its modules; each module must be set before build.
 */
public final class SettingsComponentBuilder implements SettingsComponent {
  private final SchedulerModule schedulerModule;
  private final UtilityModule utilityModule;
  private final ApplicationModule applicationModule;

  private SettingsComponentBuilder(SchedulerModule schedulerModule, UtilityModule utilityModule, ApplicationModule applicationModule) {
    this.schedulerModule = schedulerModule;
    this.utilityModule = utilityModule;
    this.applicationModule = applicationModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private SchedulerModule schedulerModule;
    private UtilityModule utilityModule;
    private ApplicationModule applicationModule;

    public Builder schedulerModule(SchedulerModule module) {
      this.schedulerModule = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder utilityModule(UtilityModule module) {
      this.utilityModule = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder applicationModule(ApplicationModule module) {
      this.applicationModule = Preconditions.checkNotNull(module);
      return this;
    }

    public SettingsComponent build() {
      // build checks scheduler, then utility, then application, so the exception names the first
      // missing module in that order. For example, setting only applicationModule reports
      // SchedulerModule.
      Preconditions.checkBuilderRequirement(schedulerModule, SchedulerModule.class);
      Preconditions.checkBuilderRequirement(utilityModule, UtilityModule.class);
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      return new SettingsComponentBuilder(schedulerModule, utilityModule, applicationModule);
    }
  }
}
