package host;

import app.format.AssetCopier;
import com.selrator.garladex.base.GarlaDexApp;
import config.RemoteConfig;
import okhttp3.ResponseBody;

/** Stores an org's configuration document where its download stores it, and reloads it as the download does. */
public final class OrgConfig {

    private OrgConfig() {
    }

    public static void store(String json) {
        new AssetCopier().downloadFile(ResponseBody.create(null, json), "configuration.json");
        GarlaDexApp.remoteConfig = new RemoteConfig(GarlaDexApp.getInstance());
    }
}
