/*
 * Requests two users' scores from the local backend server through UserScoreManager and compares
 * the text the callback leaves in a shared buffer. Success appends the score; failure appends the
 * message, or the first error's code and text.
 */
package insights;

import static org.junit.Assert.assertEquals;

import com.selrator.drivinginsightsframework.model.Error;
import com.selrator.drivinginsightsframework.model.UserScoreResponse;

import java.util.ArrayList;

import host.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The score request against the backend stand-in: a user's score, and the error list of a failed call. */
@RunWith(RobolectricTestRunner.class)
public class UserScoreManagerTest {
    /**
     * Cleared before each request. request waits for it to become non-empty.
     */
    private final StringBuilder result = new StringBuilder();

    private final UserScoreCallback callback = new UserScoreCallback() {
        @Override
        public void onSuccess(UserScoreResponse response) {
            result.append("score ").append(response.getUserScoreData().getScore());
        }

        @Override
        public void onFailure(String errorMessage) {
            result.append(errorMessage);
        }

        @Override
        public void onFailure(ArrayList<Error> errors) {
            // Keeps only the first error. An empty list would throw IndexOutOfBoundsException
            // here.
            result.append(errors.get(0).getCode()).append(' ').append(errors.get(0).getMessage());
        }
    };

    private String request(String userId) throws Exception {
        result.setLength(0);
        UserScoreManager.getInstance(1).requestUserScore("demo-org", userId, "token", callback);
        // Callbacks run while await idles the main looper. If none comes in time, the empty string
        // is returned and the comparison fails.
        Backend.await(() -> result.length() > 0);
        return result.toString();
    }

    @Test
    public void scoreOrServerErrors() throws Exception {
        Backend.start();
        assertEquals("score 87", request("user-0001"));
        assertEquals("404.07.101 No score for this user yet", request("user-0999"));
    }
}
