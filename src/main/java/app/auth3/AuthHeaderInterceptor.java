package app.auth3;

import android.content.Context;
import android.text.TextUtils;

import app.format.AppUtils;
import app.crypto2.StringCipher;
import app.prefs.PreferencesHelper;

import tp.f0_2;
import tp.x_2;

/**
 * Adds auth and identity headers to every outgoing request.
 */
public class AuthHeaderInterceptor implements x_2 {

    private final Context context;

    public AuthHeaderInterceptor(Context context) {
        this.context = context;
    }

    /**
     * With no stored token the header is just "Bearer "; the stored value is encrypted and is
     * decrypted on each request.
     */
    private String buildAuthHeader() {
        String scopeToken = PreferencesHelper.getPreference(
                context,
                "ARITY_SCOPE_TOKEN",
                "");

        return "Bearer " + (!TextUtils.isEmpty(scopeToken) ? StringCipher.decrypt(scopeToken) : "");
    }

    @Override
    public f0_2 a(x_2.a_2 chain) {
        return chain.c(chain.e().h()
                .a("Authorization", buildAuthHeader())
                .a("deviceId", AppUtils.getDeviceId())
                .a("userId", AppUtils.getUserId())
                .b());
    }
}
