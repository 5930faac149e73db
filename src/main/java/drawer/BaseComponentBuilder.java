/*
 * A Builder takes the AnalogueModule, and build checks that it was set. onDrawerFragment then
 * writes the module's recorder straight into the sheet's public drawerPresenter field.
 */
package drawer;

import app.binding.CardDetailsSheet;
import app.di.AnalogueModule;
import app.drawer.DrawerFragmentListener;
import dagger.internal.Preconditions;

/**
 * Gives the card details sheet its drawer analytics recorder.
 */
public final class BaseComponentBuilder implements DrawerFragmentListener {
  private final AnalogueModule analogueModule;

  private BaseComponentBuilder(AnalogueModule analogueModule) {
    this.analogueModule = analogueModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void onDrawerFragment(CardDetailsSheet drawerFragment) {
    // Asks the module on every call and overwrites any recorder the sheet already holds. A null
    // sheet throws NullPointerException.
    drawerFragment.drawerPresenter = analogueModule.provideRecorder();
  }

  public static final class Builder {
    private AnalogueModule analogueModule;

    public Builder analogueModule(AnalogueModule module) {
      this.analogueModule = Preconditions.checkNotNull(module);
      return this;
    }

    public DrawerFragmentListener build() {
      Preconditions.checkBuilderRequirement(analogueModule, AnalogueModule.class);
      return new BaseComponentBuilder(analogueModule);
    }
  }
}
