/*
 * The Builder collects three modules and build demands all three, yet inject reads none of them.
 * Instead inject builds a DebugPresenter by hand from four parts: the API client for the debug
 * base URL, the TripRepository singleton, a bearer token fetcher and a CalendarHelper.
 */
package drawer;

import app.accessor.DebugFragment;
import app.accessor.DebugPresenter;
import app.auth2.BearerTokenFetcher;
import app.database2.TripRepository;
import app.network.ApiClientProvider;
import auth.ClientCredentialsTokenProvider;
import auth.TokenService;
import com.selrator.garladex.model.CalendarHelper;
import dagger.internal.Preconditions;
import trigger.DebugFlags;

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

  public void inject(DebugFragment fragment) {
    // DebugFlags.baseUrl is read on every injection rather than at build time, so the client
    // follows its value at the moment inject runs.
    TokenService tokens = ApiClientProvider.getClient(DebugFlags.baseUrl).create(TokenService.class);
    // The same TokenService proxy fills both constructor arguments of the token provider. Each
    // injection creates a fresh fetcher and presenter and assigns the presenter straight into the
    // fragment's field.
    fragment.presenter = new DebugPresenter(fragment, TripRepository.getInstance(),
        new BearerTokenFetcher(new ClientCredentialsTokenProvider(tokens, tokens)), new CalendarHelper());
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
