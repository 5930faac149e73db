/*
 * Reports one WebView settings flag, preferring the platform API, then the provider's settings
 * adapter, and throwing when FeatureRegistry reports neither path as supported.
 */
package app.webview;

import android.webkit.WebSettings;

import webviewinternal.ApiHelper;
import webviewinternal.Feature;
import webviewinternal.FeatureRegistry;
import webviewinternal.SettingsAdapter;
import webviewinternal.WebViewGlue;

public class WebSettingsSupport {
    /**
     * Converts framework WebSettings into the provider's adapter through WebViewGlue's converter.
     */
    private static SettingsAdapter resolveSettingsProvider(WebSettings webSettings) {
        return WebViewGlue.getConverter().convertSettings(webSettings);
    }

    public static boolean isSettingSupported(WebSettings webSettings) {
        Feature.SettingFeature settingFeature = FeatureRegistry.settingFeature;
        if (settingFeature.isPlatformSupported()) {
            return ApiHelper.getSettingFlag(webSettings);
        }
        if (settingFeature.isProviderSupported()) {
            return resolveSettingsProvider(webSettings).getFlag();
        }
        // The error object comes from FeatureRegistry and is thrown here, so callers get an
        // exception rather than false.
        throw FeatureRegistry.unsupportedOperation();
    }
}
