/*
 * Shadows Retrofit's Platform so that its default callback executor posts each callback as a
 * Runnable to a handler on the main looper.
 */
package host;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * On a phone Retrofit hands the app's network callbacks to the main thread, where screens may touch
 * their views; on the JVM, Robolectric's host here, it runs them on OkHttp's threads. Tests of screens
 * that make backend calls use this (@Config(shadows = MainThreadCallbacks.class)) to get the phone's way.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class MainThreadCallbacks {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        // The posted callbacks run when the test idles the main looper, as Backend.await does.
        return new Handler(Looper.getMainLooper())::post;
    }
}
