package org.tensorflow.lite;

/**
 * Stand-in for TensorFlow Lite's tensor element types (see Interpreter: the served runtime's native
 * library does not load on this JVM). Each type knows the Java values it holds.
 */
public enum DataType {
    /**
     * Only four types here; TensorFlow Lite also has UINT8, INT8, INT16 and STRING, so valueOf
     * fails on those names.
     */
    FLOAT32(float.class, Float.class), INT32(int.class, Integer.class), INT64(long.class, Long.class),
    BOOL(boolean.class, Boolean.class);

    private final Class<?> primitive;
    private final Class<?> boxed;

    DataType(Class<?> primitive, Class<?> boxed) {
        this.primitive = primitive;
        this.boxed = boxed;
    }

    boolean holds(Class<?> type) {
        return type == primitive || type == boxed;
    }

    /** An output's value from its rule's sum: a float is the sum, the other types its verdict (above 0 or not). */
    Object of(double sum) {
        return this == FLOAT32 ? (Object) (float) sum : this == INT32 ? (Object) (sum > 0 ? 1 : 0)
                : this == INT64 ? (Object) (sum > 0 ? 1L : 0L) : (Object) (sum > 0);
    }
}
