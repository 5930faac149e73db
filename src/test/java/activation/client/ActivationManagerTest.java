/*
 * Each call to activate starts the backend, sets fixed client credentials with the given secret,
 * and waits until one of the four callbacks fills result. result is cleared first, so an earlier
 * answer cannot satisfy the wait. The test checks one code that succeeds, three that the backend
 * rejects with distinct error codes, and a wrong secret that fails at the token step.
 */
package activation.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selrator.activationframework.core.ActivationResponse;
import com.selrator.activationframework.core.Error;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.format.ActivationSettings;
import host.Backend;

/** A code goes through the token call and the activation call of the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivationManagerTest {

    private String result;

    private String activate(String clientSecret, String code) throws Exception {
        Backend.start();
        result = null;
        ActivationManager manager = new ActivationSettings().getActivationManager();
        manager.setCredentials("0000000000000000", clientSecret);
        manager.activateDevice(code, new ActivationCallback() {
            public void onTokenFailure(String message) { result = "token: " + message; }
            public void onActivationFailure(String message) { result = "failure: " + message; }
            // Only the first error's code is kept, so each rejected code is checked through that
            // one value.
            public void onErrors(ArrayList<Error> errors) { result = errors.get(0).getCode(); }
            public void onActivationSuccess(ActivationResponse response) {
                // Success text is the org id, a space, then the activation code, as in "demo-org
                // TEST02".
                result = response.getData().getOrgId() + " " + response.getData().getActivationCode();
            }
        });
        // Blocks until a callback has set result.
        Backend.await(() -> result != null);
        return result;
    }

    @Test
    public void activatesAndReportsEachErrorCode() throws Exception {
        assertEquals("demo-org TEST02", activate("00000000", "TEST02"));
        assertEquals("400.05.302", activate("00000000", "USED01"));
        assertEquals("400.05.303", activate("00000000", "OLD001"));
        assertEquals("404.05.301", activate("00000000", "NOPE00"));
        // A wrong secret fails before activation; only the "token: " prefix set by onTokenFailure
        // is checked.
        assertTrue(activate("wrong", "TEST03").startsWith("token: "));
        // Confirms the request carried the given secret as client_secret=wrong, so the token
        // failure came from that value.
        assertTrue(Backend.received().contains("client_secret=wrong"));
    }
}
