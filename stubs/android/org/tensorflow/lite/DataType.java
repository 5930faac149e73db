package org.tensorflow.lite;

/**
 * Stand-in for TensorFlow Lite's tensor element types (see Interpreter: the served runtime's native
 * library does not load on this JVM). Each type knows the Java values it holds.
 */
public enum DataType {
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

    Object parse(String value) {
        return this == BOOL ? (Object) Boolean.valueOf(value) : this == INT32 ? (Object) Integer.valueOf(value)
                : this == INT64 ? (Object) Long.valueOf(value) : (Object) Float.valueOf(value);
    }
}
