/*
 * Shadows Application.onCreate so that, when the app's onCreate calls super, every content
 * provider the package declares is built and created with its ProviderInfo, in descending
 * initOrder.
 */
package host;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.util.Arrays;
import java.util.Comparator;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;

/**
 * What Android does and Robolectric, the app's host here, doesn't: the content providers that the
 * manifest declares are created (highest initOrder first) before the application's onCreate runs,
 * here at its start (the app's onCreate calls super.onCreate first).
 */
@Implements(Application.class)
public class ManifestProviders extends ShadowApplication {

    @RealObject
    private Application application;

    @Implementation
    public void onCreate() throws Exception {
        ProviderInfo[] providers = application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        // The array is null when the manifest declares no providers.
        if (providers == null) {
            return;
        }
        // Negating initOrder sorts the highest first, for example 10, 0, -5. Equal orders keep
        // their listed order, because the object sort is stable.
        Arrays.sort(providers, Comparator.comparingInt((ProviderInfo p) -> -p.initOrder));
        for (ProviderInfo provider : providers) {
            // create(provider) attaches the declared ProviderInfo, so the authority and other
            // attributes match the manifest. The class must be on the test classpath and extend
            // ContentProvider.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }
}
