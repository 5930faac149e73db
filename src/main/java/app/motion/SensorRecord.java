package app.motion;

/**
 * Base of the samples the engine records from its sensors (motion readings and GPS fixes).
 */
public abstract class SensorRecord {
}
