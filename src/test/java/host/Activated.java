/*
 * Brings the app into the activated state against the local backend server, saving each answer
 * through ActivationPresenter as the activation screen does. device starts the server if needed,
 * activates with a code and saves the response. orgFiles downloads the org configuration and then
 * its terms, and records that they were downloaded. orgFiles does not start the server itself.
 * Both wait through Backend.await, which runs the main looper until their callback has fired.
 */
package host;

import activation.ActivationPresenter;
import activation.client.ActivationCallback;

import com.selrator.activationframework.core.ActivationResponse;
import com.selrator.activationframework.core.Error;
import com.selrator.garladex.utilities.personalization.PersonalizationAssetDownloadListener;
import com.selrator.garladex.utilities.personalization.PersonalizationAssetDownloadManager;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.format.ActivationSettings;

/** Activates the device with a code of the backend stand-in and stores the answer as the activation screen does. */
public final class Activated {

    private Activated() {
    }

    public static void device(String code) throws Exception {
        Backend.start();
        ActivationPresenter presenter = new ActivationPresenter(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous callback hand the response back. It stays null on
        // every failure callback, since those are left empty.
        ActivationResponse[] answer = new ActivationResponse[1];
        new ActivationSettings().getActivationManager().activateDevice(code, new ActivationCallback() {
            public void onTokenFailure(String message) { }
            public void onActivationFailure(String message) { }
            public void onErrors(ArrayList<Error> errors) { }
            public void onActivationSuccess(ActivationResponse response) { answer[0] = response; }
        });
        // Returns once the success callback has stored a response, or when await's time limit runs
        // out.
        Backend.await(() -> answer[0] != null);
        presenter.saveActivationResponse(answer[0]);
    }

    /** Downloads the activated org's configuration, which the app then loads, and its terms; stores the terms' version as the activation screen does. */
    public static void orgFiles() throws Exception {
        boolean[] done = new boolean[1];
        PersonalizationAssetDownloadManager manager = new PersonalizationAssetDownloadManager();
        manager.downloadCompanySpecificConfig(new PersonalizationAssetDownloadListener() {
            public void onAssetDownloadSuccess() {
                // The terms download starts only after the configuration download succeeds. done
                // therefore becomes true only when both succeed, and a failure of either leaves
                // await to run to its limit.
                manager.downloadCompanySpecificTOS(new PersonalizationAssetDownloadListener() {
                    public void onAssetDownloadSuccess() { done[0] = true; }
                    public void onAssetDownloadFailure() { }
                });
            }
            public void onAssetDownloadFailure() { }
        });
        Backend.await(() -> done[0]);
        // A fresh presenter is used here; it records the download for the same application.
        new ActivationPresenter(RuntimeEnvironment.getApplication()).saveConfigDownloaded();
    }
}
