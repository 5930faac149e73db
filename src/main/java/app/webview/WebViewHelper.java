/*
 * Exposes the loaded WebView package info and safe-browsing start-up. getPackageInfo uses
 * ApiHelper on API 26 and above and below that calls the hidden WebViewFactory class through
 * reflection. initSafeBrowsing takes the platform API, then the WebView provider's statics, or
 * throws, following FeatureRegistry.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;

import webviewinternal.ApiHelper;
import webviewinternal.Feature;
import webviewinternal.FeatureRegistry;
import webviewinternal.ProviderFactory;
import webviewinternal.SafeBrowsingApi;
import webviewinternal.WebViewGlue;

import java.lang.reflect.InvocationTargetException;

public class WebViewHelper {
    private static final Uri ALL_ORIGINS_URI = Uri.parse("*");
    private static final Uri EMPTY_URI = Uri.parse("");

    public static PackageInfo getPackageInfo() {
        if (Build.VERSION.SDK_INT >= 26) {
            return ApiHelper.getLoadedPackage();
        }
        // Any reflection failure yields null, so callers must handle null on releases below API
        // 26.
        try {
            return loadPackageInfoReflectively();
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException unused) {
            return null;
        }
    }

    private static ProviderFactory getWebViewProvider() {
        return WebViewGlue.getProviderFactory();
    }

    @SuppressLint({"PrivateApi"})
    private static PackageInfo loadPackageInfoReflectively() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return (PackageInfo) Class.forName("android.webkit.WebViewFactory").getMethod("getLoadedPackageInfo").invoke(null);
    }

    /**
     * The callback is handed to whichever path runs; when neither path is supported the exception
     * is thrown and the callback is never given to either API.
     */
    public static void initSafeBrowsing(Context context, ValueCallback<Boolean> valueCallback) {
        Feature.SafeBrowsingFeature safeBrowsingFeature = FeatureRegistry.safeBrowsingFeature;
        if (safeBrowsingFeature.isPlatformSupported()) {
            SafeBrowsingApi.initSafeBrowsing(context, valueCallback);
        } else if (safeBrowsingFeature.isProviderSupported()) {
            getWebViewProvider().getStatics().initSafeBrowsing(context, valueCallback);
        } else {
            throw FeatureRegistry.unsupportedOperation();
        }
    }
}
