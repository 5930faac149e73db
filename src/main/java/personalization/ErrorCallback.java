/*
 * Failure contract with two forms: a plain message, or a list of errors.
 */
package personalization;

import com.selrator.activationframework.core.Error;

import java.util.ArrayList;

public interface ErrorCallback {
    void onFailure(String statusMessage);

    void onFailure(ArrayList<Error> errorList);
}
