/*
 * Overloads inject by target type, so callers choose the tree or the uploader variant by the
 * static type they pass.
 */
package drawer;

import app.logging.RemoteLogTree;
import app.remotelogging2.RemoteLogUploader;

/**
 * Object graph of remote logging: the log tree that writes entries and the uploader that sends them.
 */
public interface NotificationComponent {
  void inject(RemoteLogTree tree);

  void inject(RemoteLogUploader uploader);
}
