/*
 * The Builder requires a DiagnosticsSettingCard. Both inject overloads ask that module for a
 * remote logger and store it in their target through a binder class. The tree gets it as its
 * logger and the uploader as its log source.
 */
package drawer;

import app.logging.RemoteLogBinder;
import app.logging.RemoteLogTree;
import app.remotelogging2.LogSourceBinder;
import app.remotelogging2.RemoteLogUploader;
import dagger.internal.Preconditions;
import di.DiagnosticsSettingCard;

/**
 * Gives the remote log tree and the uploader the remote logger.
 */
public final class NotificationComponentBuilder implements NotificationComponent {
  private final DiagnosticsSettingCard diagnosticsSettingCard;

  private NotificationComponentBuilder(DiagnosticsSettingCard diagnosticsSettingCard) {
    this.diagnosticsSettingCard = diagnosticsSettingCard;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(RemoteLogTree tree) {
    RemoteLogBinder.setRemoteLogger(tree, diagnosticsSettingCard.provideRemoteLogger());
  }

  @Override
  public void inject(RemoteLogUploader uploader) {
    // Calls provideRemoteLogger again instead of reusing the tree's logger. The tree and the
    // uploader share one logger only if the module returns the same instance.
    LogSourceBinder.setLogSource(uploader, diagnosticsSettingCard.provideRemoteLogger());
  }

  public static final class Builder {
    private DiagnosticsSettingCard diagnosticsSettingCard;

    public Builder diagnosticsSettingCard(DiagnosticsSettingCard module) {
      this.diagnosticsSettingCard = Preconditions.checkNotNull(module);
      return this;
    }

    public NotificationComponent build() {
      Preconditions.checkBuilderRequirement(diagnosticsSettingCard, DiagnosticsSettingCard.class);
      return new NotificationComponentBuilder(diagnosticsSettingCard);
    }
  }
}
