/*
 * Facade over a CollisionDetector engine. The constructor puts a DefaultCollisionConfiguration and
 * a DefaultReportCallback in place of null arguments. It then builds one SensorDataProcessor and
 * hands it both to the engine and to the ForwardingSensorListener that getReport returns, so the
 * two share that processor. setUserId starts detection and shutdown stops it, and the other
 * methods, apart from the fixed getVersion string, delegate straight to the engine.
 */
package collision;

import app.callback.DefaultReportCallback;
import app.callback.Log2;
import app.callback.Logger;
import model.TripEventRecord;
import model.TripSample;
import callbacks2.ResultCallback;
import callbacks2.SensorUpdateListener;
import collision3.CollisionConfiguration2;
import collision3.DefaultCollisionConfiguration;
import sensor.collection.ForwardingSensorListener;
import sensor.collection.SensorDataProcessor;
import sensor.collection.SensorEventListener;

import java.util.List;

public class CollisionDetector2
{
    private Logger logger;
    private SensorEventListener report;
    private CollisionDetector engine;
    private CollisionConfiguration2 configuration;
    private SensorDataProcessor context;
    public CollisionDetector2(CollisionConfiguration2 config, Logger log)
    {
        // This only logs which of the two arguments was null; the defaults are applied on the next
        // two lines.
        if(config == null || log == null)
            Log2.log("CollisionDetectionManager", "Collision Module : " + (config == null ? "ICollisionConfiguration = null, will use default config; " : "") + (log == null ? "IProductionLogger = null, log callbacks will not be called" : ""));
        logger = log == null ? new DefaultReportCallback() : log;
        configuration = config == null ? new DefaultCollisionConfiguration() : config;
        // The logger and configuration must be resolved first, because the processor and the
        // engine are both built from the non-null values.
        context = new SensorDataProcessor(logger);
        engine = new CollisionDetector(logger, configuration, context);
        report = new ForwardingSensorListener(context);
    }

    public String getVersion() {
        return "1.4.1";
    }

    public void addListener(SensorUpdateListener listener) {
        engine.setFeatureListener(listener);
    }

    public void addEventListener(ResultCallback listener) {
        engine.setEventListener(listener);
    }

    /**
     * Despite the setter name, this starts collision detection on the engine for the given user
     * id.
     */
    public void setUserId(String userid) {
        engine.startCollisionDetection(userid);
    }

    public List<TripEventRecord> getRecords() {
        return engine.getCollisionEventExList();
    }

    public List<TripSample> getEvents() {
        return engine.drainCollisionEvents();
    }

    public SensorEventListener getReport() {
        return report;
    }

    public boolean isActive() {
        return engine.isCollisionActive();
    }

    public void shutdown() {
        engine.stopCollisionDetection();
    }


}
