package sensor;

import trip.AppUtils;

/**
 * A sensor reading with its per-axis values, the sensor's own time and a wall-clock timestamp used
 * for formatting.
 */
public class SensorEvent2 {
    private float scalarValue;
    private long sensorTime;
    private float[] axisValues;
    private long timestamp;

    private SensorEvent2() {
    }

    public SensorEvent2(int sensorType, float[] axisValues, long sensorTime, long timestamp) {
        if (axisValues == null) {
            throw new IllegalArgumentException("axisValues cannot be null");
        }
        if (sensorTime <= 0) {
            throw new IllegalArgumentException("sensorTime cannot be zero or negative");
        }
        switch (sensorType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                break;
            // Type 6 also stores axisValues[0] as the scalar value, so its array must hold at
            // least one element or this throws ArrayIndexOutOfBoundsException.
            case 6:
                // this sensor type carries a single reading in the first axis value
                this.scalarValue = axisValues[0];
                break;
            default:
                throw new IllegalArgumentException("sensorType must be any of the DEKSensorType");
        }
        // Fields are only assigned after every check passes, so a rejected event never leaves
        // partial state.
        this.sensorTime = sensorTime;
        this.axisValues = axisValues;
        this.timestamp = timestamp;
    }

    /**
     * @return - axis values
     */
    public float[] getAxisValues() {
        return axisValues;
    }

    /**
     * @return - scalar value
     */
    public float getScalarValue() {
        return scalarValue;
    }

    /**
     * @return - sensor time
     */
    public long getSensorTime() {
        return sensorTime;
    }

    /**
     * @return - timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * @return - string representation of object
     */
    @Override
    public String toString() {
        // Writes up to the first three axis values, so events with fewer values still format.
        return getSensorTime() + "," + axisValuesText() +
                AppUtils.getTimeW3C(getTimestamp(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
    }

    private String axisValuesText() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < Math.min(3, axisValues.length); i++) {
            text.append(axisValues[i]).append(",");
        }
        return text.toString();
    }
}
