/*
 * Checks asset download against the local backend: one test activates a device, then fetches files
 * with its token and checks the bytes, a "404" for an unknown name and a "401" for a token the
 * backend did not issue; the other runs the config and image refresh with no credentials stored.
 * The shared field result carries each callback's answer back to the test, which polls
 * Backend.await until it is set, so downloads must run one at a time.
 */
package personalization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import activation.client.ActivationCallback;
import app.format.ActivationSettings;

import com.selrator.activationframework.core.ActivationResponse;
import com.selrator.activationframework.core.Error;
import com.selrator.garladex.utilities.personalization.PersonalizationAssetDownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.Backend;
import kotlin.Unit;
import okhttp3.ResponseBody;

/** An activated device downloads its org's assets from the backend stand-in; another device gets the error list. */
@RunWith(RobolectricTestRunner.class)
public class PersonalizationManagerTest {

    /**
     * Set by whichever callback fires: bytes or an exception on success, a message string, an
     * error code, or the activation data. Null means no answer yet.
     */
    private Object result;

    /**
     * Returns the file's bytes on success, otherwise a string, either the failure message or the
     * first error's code, such as "404" for a missing name.
     */
    private Object download(ActivationResponse.Data device, String folder, String name, String token) throws Exception {
        // Cleared first, otherwise the await below would see the previous call's answer and return
        // at once.
        result = null;
        PersonalizationManager.getInstance(new ActivationSettings().getActivationMode()).downloadAsset(folder,
                device.getUserId(), device.getDeviceId(), token, name, new PersonalizationCallback() {
                    public void onSuccess(ResponseBody response) {
                        try {
                            result = response.bytes();
                        } catch (Exception e) {
                            // Storing the exception still ends the wait; the byte[] cast in the
                            // test then fails instead of the await running on.
                            result = e;
                        }
                    }
                    public void onFailure(String message) { result = message; }
                    // Only the first error's code is kept, and that is what the asserts compare
                    // with "404" and "401".
                    public void onFailure(ArrayList<Error> errors) { result = errors.get(0).getCode(); }
                });
        Backend.await(() -> result != null);
        return result;
    }

    @Test
    public void downloadsTheActivatedOrgsAssets() throws Exception {
        Backend.start();
        activation.client.ActivationManager activation = new ActivationSettings().getActivationManager();
        activation.setCredentials("0000000000000000", "00000000");
        // Every outcome ends the wait, but only success stores ActivationResponse.Data, so on
        // failure the cast below throws.
        activation.activateDevice("TEST04", new ActivationCallback() {
            public void onTokenFailure(String message) { result = message; }
            public void onActivationFailure(String message) { result = message; }
            public void onErrors(ArrayList<Error> errors) { result = errors; }
            public void onActivationSuccess(ActivationResponse response) { result = response.getData(); }
        });
        Backend.await(() -> result != null);
        ActivationResponse.Data device = (ActivationResponse.Data) result;
        String folder = "v12/android/drawable-xhdpi/";
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/data/assets/demo-org/" + folder + "company-banner.png")),
                (byte[]) download(device, folder, "company-banner.png", device.getMobileScopeToken()));
        assertEquals("404", download(device, "", "nothing.png", device.getMobileScopeToken()));
        assertEquals("401", download(device, "", "tos.html", "other"));
    }

    /** Nothing activated, so no credentials are stored: the splash's refresh of config and images still reports back, as a failure. */
    @Test
    public void refreshWithoutStoredCredentialsReportsFailure() {
        // Each callback appends its label, so the list shows both which one ran and that it ran
        // exactly once; checking right after the call also requires the report to come
        // synchronously.
        List<String> outcome = new ArrayList<>();
        new PersonalizationAssetDownloadManager().updateCompanySpecificConfigAndImageAssets(
                () -> { outcome.add("success"); return Unit.INSTANCE; },
                () -> { outcome.add("failure"); return Unit.INSTANCE; });
        assertEquals(Collections.singletonList("failure"), outcome);
    }
}
