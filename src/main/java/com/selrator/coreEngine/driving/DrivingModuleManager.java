/*
 * Wires one trip's detection engine and event modules to a TripController, and forwards every
 * DrivingEngineApi call except getTripSettings to that controller. The constructor builds a
 * TripDetectionEngine and registers this manager with the engine manager's drivingEngine. After
 * that, startTrip starts the detector and startAllModules registers sensors and starts the
 * collision and Collision_AMD modules. stopTrip stops those modules and passes the termination
 * values to the detector, and release drops the references. monitorServices is created only in
 * startAllModules, so modules can be added only after that call.
 */
package com.selrator.coreEngine.driving;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import collision7.CollisionEventManager;
import collision8.CollisionAmdConfigManager;
import app.analytics2.AnalyticsConfig;
import collision6.CollisionManager;
import app.trip3.Logger;
import app.collision.config.InternalConfigurationManager;
import trip.events.CommonEventManager;
import app.location.LocationSample2;
import collision.telemetry.DataListener;
import collision.telemetry.RecordedSample;
import app.sensor2.GpsFix;
import summary.TripSummary2;
import trip.TripDetectionEngine;

/*
    This class manages the Driving Engine components, such as the trip detector
    and the Event Modules used by the Driving Engine
 */
public class DrivingModuleManager implements DrivingEngineApi {
    /**
     * Set to null by release; flush and startAllModules use it without a null check.
     */
    private TripDetectionEngine tripDetector;

    private Context context;
    private TripController engine;

    private CollisionManager collisionModule;
    private CollisionEventManager amdModule;
    private CommonEventManager monitorService;
    /**
     * Null until startAllModules, which replaces it with a new empty list on every call.
     */
    private List<CommonEventManager> monitorServices;

    /**
     * Starts empty, and startTrip returns it unchanged when there is no detector.
     */
    private String tripId = "";
    private int detectionMode;

    public DrivingModuleManager(Context context, TripController engine, int detectionMode) {
        this.context = context;
        this.engine = engine;
        this.detectionMode = detectionMode;
        createTripDetector(context);
    }

    /**
     * Start collision detection if it is enabled in the configuration
     */
    private void startCollisionModule(String tripId) {
        // Collision detection runs only in engine mode 1 and only when the internal configuration
        // enables it. Once created, the CollisionManager is reused for later trips.
        if (DEMDrivingEngineManager.getInstance().getEngineMode() == 1) {
            if (InternalConfigurationManager.getInternalConfiguration(context).isCollisionDetectionEnabled()) {
                if (collisionModule == null) {
                    collisionModule = new CollisionManager(context, this);
                }
                collisionModule.startCollisionDetection(tripId);
            } else {
                Logger.logDetailed(true, "DEMM", "startCollisionModule", "Collision: collision detection is disabled");
            }
        }
    }

    /**
     * The module is added to monitorServices so that stopAllMonitoringServices can release it, and
     * it is then given the data exchange of the engine manager's drivingEngine. Exceptions are
     * only logged.
     */
    private synchronized void startMonitorService(CommonEventManager module, String tripId) {
        try {
            monitorService = module;
            monitorServices.add(monitorService);
            monitorService.replaceDataExchangeListener(DEMDrivingEngineManager.getInstance().drivingEngine.getDataExchange());
        } catch (Exception e) {
            Logger.logDetailed(true, "DEMM", "startMonitorService()", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * release all started monitoring services
     */
    private synchronized void stopAllMonitoringServices() {
        // Synchronized with startMonitorService, so the list is not changed while it is being
        // iterated. Each service is released, then the list is cleared, so a second call releases
        // nothing.
        try {
            if (monitorServices != null) {
                for (CommonEventManager service : monitorServices) {
                    service.release();
                }
                monitorServices.clear();
            }
        } catch (Exception e) {
            Logger.logDetailed(true, AnalyticsConfig.stateLabel + "DEMM", "stopAllMonitoringServices", "Exception: " + e.getLocalizedMessage());
        }
    }

    @Override
    public IDrivingEngineDataExchange getDataExchange() {
        return engine.getDataExchange();
    }

    @Override
    public TripSummary2 getTripSettings() {
        // Unlike the other getters, this one reads from the detector's trip recorder rather than
        // from the TripController.
        return tripDetector.getTripRecorder().getState();
    }

    @Override
    public void setDataListener(DataListener listener) {
        engine.setDataListener(listener);
    }

    @Override
    public void startEngine() {
        engine.startEngine();
    }

    @Override
    public boolean registerSensors(List<GpsFix> sensors) {
        return engine.registerSensors(sensors);
    }

    @Override
    public boolean isEventEnabled(int eventType) {
        return engine.isEventEnabled(eventType);
    }

    @Override
    public DEMDrivingEngineManager.EventListener getEventListener() {
        return engine.getEventListener();
    }

    @Override
    public void onTripSummary(RecordedSample tripSettingSample, List<LocationSample2> list4Sum, boolean shouldGenerateTripScore) {
        engine.onTripSummary(tripSettingSample, list4Sum, shouldGenerateTripScore);
    }

    @Override
    public void onTripEvent(RecordedSample sample, List<LocationSample2> list) {
        engine.onTripEvent(sample, list);
    }

    /**
     * Returns the id from the detector, or the earlier tripId when there is no detector;
     * fakeTripMode is passed straight to the detector.
     */
    public String startTrip(Location location, long eventTimeStampUTC, String fakeTripMode) {
        if (tripDetector != null) {
            tripId = tripDetector.start(fakeTripMode);
        }
        return tripId;
    }

    /**
     * Collision detection is stopped only when the configuration still enables it at stop time.
     * Monitors are released next, and then both termination values go to the detector's
     * setThresholds.
     */
    public void stopTrip(final int terminationId, final int otherAppStartTime) {
        if (collisionModule != null) {
            if (InternalConfigurationManager.getInternalConfiguration(context).isCollisionDetectionEnabled())
                collisionModule.stopCollisionDetection();
        }
        stopAllMonitoringServices();
        if (tripDetector != null)
            tripDetector.setThresholds(terminationId, otherAppStartTime);
    }

    /**
     * Builds a new detector on every call. Registering with drivingEngine requires the engine
     * manager's drivingEngine to exist already.
     */
    public void createTripDetector(Context context) {
        tripDetector = new TripDetectionEngine(context, this, detectionMode);
        DEMDrivingEngineManager.getInstance().drivingEngine.setDeModuleManager(this);
    }

    /**
     * The list is created first so startMonitorService can add to it. Sensors are then registered
     * with the start location, collision starts, and Collision_AMD starts last. An exception from
     * the Collision_AMD config is logged and does not stop the other modules.
     */
    public void startAllModules(String tripId, Location startLocation, Long timeStampUTc) {
        monitorServices = new ArrayList<>();
        tripDetector.registerWithSensors(startLocation);
        startCollisionModule(tripId);
        try {
            if (CollisionAmdConfigManager.INSTANCE.getConfiguration(context).getEnabled()) {
                amdModule = new CollisionEventManager(context, tripId, this);
                startMonitorService(amdModule, tripId);
            } else
                Logger.logDetailed(true, "DEMM", "startAllModules", "Collision_AMD disabled");
        } catch (Exception e) {
            Logger.logDetailed(true, "DEMM", "startAllModules - Collision_AMD disabled", "Exception: " + e.getLocalizedMessage());
        }
    }

    public CollisionEventManager getAmdModule() {
        return amdModule;
    }

    public CollisionManager getCollisionModule() {
        return collisionModule;
    }

    public CommonEventManager getMonitorService() {
        return monitorService;
    }

    /**
     * Flushing means pausing the detector; the modules keep running.
     */
    public void flush() {
        tripDetector.pause();
    }

    /**
     * Clears the collision module, the latest monitor and the detector, and sets engine to null,
     * so the forwarding methods can't be used afterwards and a new trip needs a new manager.
     */
    public void release() {
        collisionModule = null;
        monitorService = null;
        if (tripDetector != null) {
            tripDetector.release();
        }
        tripDetector = null;
        engine = null;
    }


}
