/*
 * Builds a collision-detection pipeline from a model file path, an optional prebuilt TensorFlow
 * Lite interpreter, an optional JSON configuration and a sensor data requestor, and exposes it
 * through start, stop and inProgress. The init block creates the parts in dependency order:
 * configuration, logger, sensor processor, interpreter, payload builder, model runner, data
 * manager, and last the event detector, which shares the same sensor processor and data manager.
 * start registers four sensor streams, then starts the data manager and the detector, and stop
 * undoes those steps in reverse order.
 */
package app.collision

import app.predict.CollisionEventDetector
import app.predict.TfliteModelRunner
import collision.data.DataManager
import collision.data.PayloadBuilder
import collision.data.SensorDataProcessor
import collision.logging.Logger
import com.selrator.collisionevent.configuration.CollisionConfiguration
import com.selrator.commonevent.ICommonEvent
import com.selrator.commonevent.ICommonEventListener
import com.selrator.commonevent.sensor.ICommonEventSensorDataRequestor
import java.io.File
import org.tensorflow.lite.Interpreter

class CollisionDetector @JvmOverloads constructor(
    modelPath: String,
    interpreter: Interpreter? = null,
    configuration: String? = null,
    private val dataRequestor: ICommonEventSensorDataRequestor,
    listenerCommon: ICommonEventListener? = null,
) : ICommonEvent {
    private val logger: Logger

    private val sensorManager: SensorDataProcessor
    private val modelFile: File
    private val interpreter: Interpreter
    private val modelInfo: PayloadBuilder
    private val runner: TfliteModelRunner
    private val manager: DataManager
    private val controller: CollisionEventDetector

    private val configuration: CollisionConfiguration

    init {

        // The constructor parameter shadows the property, so later steps must read
        // this.configuration to get the parsed or default object. A null or empty string falls
        // back to a default CollisionConfiguration, and anything else is parsed as JSON.
        this.configuration = if (configuration == null || configuration.isEmpty()) {
            CollisionConfiguration()
        } else {
            CollisionConfiguration.fromJson(configuration)
        }

        // The listener may be null, and the same logger instance is handed to every part built
        // below.
        this.logger = Logger(listenerCommon)

        this.sensorManager = SensorDataProcessor(this.configuration, logger)

        this.modelFile = File(modelPath)

        // When the caller supplies an interpreter, the model file is not loaded here, but
        // modelFile is still used below for its name.
        this.interpreter = interpreter ?: Interpreter(modelFile)

        // Only the file name reaches the payload builder, not the full path.
        this.modelInfo = PayloadBuilder(modelFile.name)

        // Uses the resolved interpreter, so an injected one is the one that runs inference.
        this.runner = TfliteModelRunner(
            interpreter = this.interpreter,
            logger = logger
        )

        // The data manager receives the runner, sensor processor and payload builder built above,
        // plus the raw listener, so the parts share these instances.
        this.manager = DataManager(
            predictionManager = runner,
            sensorProcessor = sensorManager,
            payloadManager = modelInfo,
            listener = listenerCommon,
            config = this.configuration,
            logger = logger
        )

        // The detector is built last because it needs the already-built sensor processor and data
        // manager.
        this.controller = CollisionEventDetector(
            sensorProcessor = sensorManager,
            dataManager = manager,
            configuration = this.configuration,
            logger = logger
        )
    }

    /**
     * Function:   registerSensors
     * Purpose:    register to receive sensor data input from arity sdk
     *
     * Parameters: none
     *
     * Return:     none
     *
     */
    private fun registerSensors() {
        // The sample periods are already in microseconds, as registration expects.
        dataRequestor.registerForAccelerometerData(sensorManager.sensorListener, configuration.accelSamplePeriod)
        // All four streams deliver to the single sensorListener of the processor, and each uses
        // its own period from the configuration.
        dataRequestor.registerForGyroscopeData(sensorManager.sensorListener, configuration.gyroSamplePeriod)
        dataRequestor.registerForBarometerData(sensorManager.sensorListener, configuration.baroSamplePeriod)
        dataRequestor.registerForLocationData(sensorManager.sensorListener, configuration.locationSamplePeriod)
    }

    /**
     * Unregisters the same four streams that registerSensors registers, whether or not
     * registration took place.
     */
    private fun unregisterSensors() {
        dataRequestor.unregisterFromAccelerometerData()
        dataRequestor.unregisterFromGyroscopeData()
        dataRequestor.unregisterFromBarometerData()
        dataRequestor.unregisterFromLocationData()
    }

    override fun inProgress(): Boolean {
        // Returns true while the detector holds confirmed triggers.
        return controller.hasConfirmedTriggers()
    }

    /**
     * Function:   start
     * Purpose:    start data collection and inference
     *
     * Parameters: none
     *
     * Return:     none
     *
     */
    override fun start() {
        registerSensors()

        manager.startDataManager()
        controller.startDetection()
        logger.info(TAG, "start", "collision detection started")
    }

    override fun stop() {
        // Mirrors start in reverse: the detector stops first, then the data manager, and only then
        // are the sensors unregistered.
        controller.stopDetection()
        manager.stopDataManager()

        unregisterSensors()

        logger.info(TAG, "stop", "collision detection stopped")
    }

    companion object {
        private const val TAG = "CollisionEventManager"
    }
}
