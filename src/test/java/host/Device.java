package host;

import android.content.Context;

import com.selrator.activationframework.core.ActivationResponse;
import com.selrator.activationframework.core.Error;
import com.selrator.garladex.utilities.personalization.PersonalizationAssetDownloadListener;
import com.selrator.garladex.utilities.personalization.PersonalizationAssetDownloadManager;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import activation.ActivationPresenter;
import activation.client.ActivationCallback;
import app.format.ActivationSettings;

/**
 * Activates the device with a code of the backend stand-in as the activation screen does: the
 * activation call, the credentials saved, then the org's configuration downloaded.
 */
public final class Device {

    private Device() {
    }

    public static void activate(String code) throws Exception {
        Backend.start();
        Context app = RuntimeEnvironment.getApplication();
        ActivationResponse[] response = {null};
        activation.client.ActivationManager manager = new ActivationSettings().getActivationManager();
        manager.setCredentials("0000000000000000", "00000000");
        manager.activateDevice(code, new ActivationCallback() {
            public void onTokenFailure(String message) { throw new AssertionError(message); }
            public void onActivationFailure(String message) { throw new AssertionError(message); }
            public void onErrors(ArrayList<Error> errors) { throw new AssertionError(errors.get(0).getCode()); }
            public void onActivationSuccess(ActivationResponse r) { response[0] = r; }
        });
        Backend.await(() -> response[0] != null);
        new ActivationPresenter(app).saveActivationResponse(response[0]);
        boolean[] done = {false};
        new PersonalizationAssetDownloadManager().downloadCompanySpecificConfig(new PersonalizationAssetDownloadListener() {
            public void onAssetDownloadSuccess() { done[0] = true; }
            public void onAssetDownloadFailure() { throw new AssertionError("no configuration"); }
        });
        Backend.await(() -> done[0]);
    }
}
