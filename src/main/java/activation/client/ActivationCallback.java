/*
 * Receives the outcome of ActivationManager.activateDevice; each attempt ends in one of these four
 * methods, called asynchronously.
 */
package activation.client;

import com.selrator.activationframework.core.ActivationResponse;

import java.util.ArrayList;

public interface ActivationCallback {
    void onTokenFailure(String message);

    void onActivationFailure(String message);

    void onErrors(ArrayList<com.selrator.activationframework.core.Error> errors);

    void onActivationSuccess(ActivationResponse response);
}
