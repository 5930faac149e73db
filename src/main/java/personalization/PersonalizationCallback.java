/*
 * Adds a success path to ErrorCallback that hands over the raw response body.
 */
package personalization;

import okhttp3.ResponseBody;

public interface PersonalizationCallback extends ErrorCallback
{
    void onSuccess(ResponseBody response);
}
