package host;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.selrator.activationframework.core.ActivationResponse;
import com.selrator.activationframework.core.Error;
import com.selrator.garladex.utilities.personalization.PersonalizationAssetDownloadListener;
import com.selrator.garladex.utilities.personalization.PersonalizationAssetDownloadManager;

import java.util.ArrayList;

import activation.ActivationPresenter;
import activation.client.ActivationCallback;
import activation.client.ActivationManager;
import app.format.ActivationSettings;

/**
 * The device activated with code DEMO01 (user-0001 of demo-org) against the backend stand-in, its
 * credentials saved and its org's configuration downloaded, as the activation screen does.
 */
public final class Device {

    private Device() {
    }

    public static void activate(Context context) throws Exception {
        Backend.start();
        Object[] done = new Object[2];
        ActivationManager activation = new ActivationSettings().getActivationManager();
        activation.setCredentials("0000000000000000", "00000000");
        activation.activateDevice("DEMO01", new ActivationCallback() {
            public void onTokenFailure(String message) { done[0] = message; }
            public void onActivationFailure(String message) { done[0] = message; }
            public void onErrors(ArrayList<Error> errors) { done[0] = errors; }
            public void onActivationSuccess(ActivationResponse response) { done[0] = response; }
        });
        Backend.await(() -> done[0] != null);
        new ActivationPresenter(context).saveActivationResponse((ActivationResponse) done[0]);
        new PersonalizationAssetDownloadManager().downloadCompanySpecificConfig(new PersonalizationAssetDownloadListener() {
            public void onAssetDownloadFailure() { done[1] = false; }
            public void onAssetDownloadSuccess() { done[1] = true; }
        });
        Backend.await(() -> done[1] != null);
        assertEquals(true, done[1]);
    }
}
