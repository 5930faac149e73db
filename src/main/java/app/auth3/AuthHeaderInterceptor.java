/*
 * OkHttp interceptor that adds an Authorization bearer header, plus device id and user id headers,
 * to every outgoing request before passing it down the chain.
 */
package app.auth3;

import android.content.Context;
import android.text.TextUtils;

import app.format.AppUtils;
import app.crypto2.StringCipher;
import app.prefs.PreferencesHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class AuthHeaderInterceptor implements Interceptor {

    private final Context context;

    public AuthHeaderInterceptor(Context context) {
        this.context = context;
    }

    /**
     * Reads the stored encrypted scope token on each call and decrypts it. With no stored token,
     * the header is just "Bearer " with nothing after it.
     */
    private String buildAuthHeader() {
        String scopeToken = PreferencesHelper.getPreference(
                context,
                "ARITY_SCOPE_TOKEN",
                "");

        return "Bearer " + (!TextUtils.isEmpty(scopeToken) ? StringCipher.decrypt(scopeToken) : "");
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .addHeader("Authorization", buildAuthHeader())
                .addHeader("deviceId", AppUtils.getDeviceId())
                .addHeader("userId", AppUtils.getUserId())
                .build());
    }
}
