/*
 * Holds a DalneRenCard set through its Builder. The component declares no members, so this class
 * only stores the module. Passing null throws at once, and build throws IllegalStateException if
 * the module was never given.
 */
package drawer;

import dagger.internal.Preconditions;

import di.DalneRenCard;

/**
 * Builds the DialogComponent from its modules; each module must be set before build.
 */
public final class DialogComponentBuilder implements DialogComponent {
  private final DalneRenCard dalneRenCard;

  private DialogComponentBuilder(DalneRenCard dalneRenCard) {
    this.dalneRenCard = dalneRenCard;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private DalneRenCard dalneRenCard;

    public Builder dalneRenCard(DalneRenCard module) {
      this.dalneRenCard = Preconditions.checkNotNull(module);
      return this;
    }

    public DialogComponent build() {
      Preconditions.checkBuilderRequirement(dalneRenCard, DalneRenCard.class);
      return new DialogComponentBuilder(dalneRenCard);
    }
  }
}
