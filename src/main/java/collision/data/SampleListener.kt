/*
 * Callback that SensorDataProcessor invokes once for each sample it forwards.
 */
package collision.data

/**
 * Receives the samples of one sensor stream.
 */
interface SampleListener<T> {
    fun onSample(t: T)
}
