/*
 * Answers whether a named WebView feature is supported by delegating to FeatureRegistry.
 */
package app.webview;

import webviewinternal.FeatureRegistry;

public class WebViewFeatures {
    public static boolean isFeatureSupported(String str) {
        return FeatureRegistry.isSupported(str);
    }
}
