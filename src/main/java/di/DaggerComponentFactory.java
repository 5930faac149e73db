/*
 * Built through its Builder, which takes a BaseHelperModule or creates a default one at build
 * time. inject then installs that module's provideComponentFactory on the application as its
 * component factory.
 */
package di;

import com.selrator.garladex.base.AppComponentInstaller;
import com.selrator.garladex.base.GarlaDexApp;

import app.di.BaseHelperModule;
import dagger.internal.Preconditions;

/**
 * Hands the application the factory of its object graphs, from BaseHelperModule.
 */
public final class DaggerComponentFactory {
  private final BaseHelperModule baseHelperModule;

  private DaggerComponentFactory(BaseHelperModule baseHelperModule) {
    this.baseHelperModule = baseHelperModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  public void inject(GarlaDexApp app) {
    // A method reference, so provideComponentFactory runs each time the reference is invoked, not
    // here.
    AppComponentInstaller.setComponentFactory(app, baseHelperModule::provideComponentFactory);
  }

  public static final class Builder {
    private BaseHelperModule baseHelperModule;

    public Builder baseHelperModule(BaseHelperModule module) {
      // A null module fails at this call rather than later at build.
      this.baseHelperModule = Preconditions.checkNotNull(module);
      return this;
    }

    public DaggerComponentFactory build() {
      if (baseHelperModule == null) {
        baseHelperModule = new BaseHelperModule();
      }
      return new DaggerComponentFactory(baseHelperModule);
    }
  }
}
