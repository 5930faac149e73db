package app.predict;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.selrator.collisionevent.beans.samples.LocationSample;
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
import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import collision.logging.Logger;

/** The bundled collision model takes the inputs the runner builds from the samples around a trigger. */
@RunWith(RobolectricTestRunner.class)
public class TfliteModelRunnerTest {

    @Test
    public void bundledModelRunsOnTheBuiltInputs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File model = new File(app.getCacheDir(), "CrashDetectionAMD_v1.1.tflite");
        try (InputStream in = app.getAssets().open(model.getName())) {
            Files.copy(in, model.toPath());
        }
        List<String> log = new ArrayList<>();
        Logger logger = new Logger((ICommonEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ICommonEventListener.class}, (proxy, method, args) -> log.add(String.valueOf(args[0]))));
        TfliteModelRunner runner = new TfliteModelRunner(new Interpreter(model), logger);

        long t = 1_700_000_000_000L;
        MotionSample[] accel = {new MotionSample(0f, 0f, 9.8f, t, t), new MotionSample(30f, 5f, 9.8f, t + 20, t + 20)};
        LocationSample[] gps = {new LocationSample(41.88, -87.63, 180, 15f, 5f, t, t), new LocationSample(41.8801, -87.63, 180, 2f, 5f, t + 1000, t + 1000)};
        Serializable[] inputs = runner.buildInputs(accel, new MotionSample[0], new PressureSample[0], gps, t, new ModelParameters());
        Map<Integer, Object> outputs = runner.predict(inputs);

        assertEquals(new ArrayList<String>(), log);
        assertEquals(7, ((float[]) outputs.get(0)).length);
        assertArrayEquals(new int[]{0}, (int[]) outputs.get(1));
    }
}
