/*
 * Runs the bundled collision model on the inputs the runner builds from samples around a trigger.
 * The Interpreter is opened from a File, so the asset is first copied to the cache directory. The
 * logger forwards to a proxy listener that records each call's first argument, so an empty list
 * after both predictions shows that neither run logged anything. The predict helper varies only
 * the second accelerometer sample's z and the last fix's speed.
 */
package app.predict;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.selrator.collisionevent.beans.samples.LocationSample;
import com.selrator.collisionevent.beans.samples.ModelOutputs;
import com.selrator.collisionevent.beans.samples.MotionSample;
import com.selrator.collisionevent.beans.samples.PressureSample;
import com.selrator.collisionevent.configuration.ModelParameters;
import com.selrator.commonevent.ICommonEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.tensorflow.lite.Interpreter;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import collision.logging.Logger;

/**
 * The bundled collision model, run on the inputs the runner builds from the samples around a
 * trigger: a steady drive predicts no collision, a 5 g impact with a stop from 25 m/s predicts one.
 */
@RunWith(RobolectricTestRunner.class)
public class TfliteModelRunnerTest {

    @Test
    public void impactWithASharpStopPredictsACollisionASteadyDriveNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File model = new File(app.getCacheDir(), "CrashDetectionAMD_v1.1.tflite");
        try (InputStream in = app.getAssets().open(model.getName())) {
            // Copies the asset out of the app's assets so the Interpreter can open it by path.
            Files.copy(in, model.toPath());
        }
        List<String> log = new ArrayList<>();
        // A dynamic proxy implements ICommonEventListener; any method called on it appends its
        // first argument, as text, to log.
        Logger logger = new Logger((ICommonEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ICommonEventListener.class}, (proxy, method, args) -> log.add(String.valueOf(args[0]))));
        TfliteModelRunner runner = new TfliteModelRunner(new Interpreter(model), logger);

        // 9.8 m/s² is gravity alone, so with the speed held at 25 the model predicts 0; 49 is five
        // times that, together with a stop to 0, and gives 1.
        assertEquals(0, predict(runner, 9.8f, 25f).getPrediction());
        assertEquals(1, predict(runner, 49f, 0f).getPrediction());
        assertEquals(new ArrayList<String>(), log);
    }

    /** One second of driving at 25 m/s whose second accelerometer sample has the given z and whose last fix the given speed. */
    private static ModelOutputs predict(TfliteModelRunner runner, float z, float endSpeed) {
        // The second sample and the second fix advance both timestamps together: 20,000,000 beside
        // 20 and 1,000,000,000 beside 1000. These are steps of 20 ms and one second, in
        // nanoseconds and milliseconds.
        long t = 1_700_000_000_000L;
        MotionSample[] accel = {new MotionSample(0f, 0f, 9.8f, t, t), new MotionSample(0f, 0f, z, t + 20_000_000L, t + 20)};
        // Two fixes one second apart and 0.0001 degrees of latitude apart, starting at 25 m/s.
        LocationSample[] gps = {new LocationSample(41.88, -87.63, 180, 25f, 5f, t, t),
                new LocationSample(41.8801, -87.63, 180, endSpeed, 5f, t + 1_000_000_000L, t + 1000)};
        // Gyroscope and pressure arrays are empty, the trigger time is t and the parameters are
        // defaults; ModelOutputs wraps the raw result so the prediction can be read.
        return new ModelOutputs(runner.predict(runner.buildInputs(accel, new MotionSample[0], new PressureSample[0], gps, t, new ModelParameters())));
    }
}
