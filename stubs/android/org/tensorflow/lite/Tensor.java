package org.tensorflow.lite;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * Stand-in for TensorFlow Lite's Tensor (see Interpreter): one input or output of a model, with its
 * name, type and shape; an output also holds the values the model gives it.
 */
public final class Tensor {
    private final String name;
    private final DataType dataType;
    private final int[] shapeSignature;
    private int[] shape;
    private final Object[] values;

    /** dims as "[1,1,5]" ("[]" for a scalar); values comma-separated, missing ones are 0. */
    Tensor(String name, DataType dataType, String dims, String values) {
        this.name = name;
        this.dataType = dataType;
        String inner = dims.substring(1, dims.length() - 1);
        this.shapeSignature = inner.isEmpty() ? new int[0] : Arrays.stream(inner.split(",")).mapToInt(Integer::parseInt).toArray();
        this.shape = shapeSignature.clone();
        String[] given = values.isEmpty() ? new String[0] : values.split(",");
        this.values = new Object[numElements()];
        for (int i = 0; i < this.values.length; i++) {
            this.values[i] = dataType.parse(i < given.length ? given[i] : "0");
        }
    }

    public String name() {
        return name;
    }

    public DataType dataType() {
        return dataType;
    }

    public int[] shape() {
        return shape.clone();
    }

    public int[] shapeSignature() {
        return shapeSignature.clone();
    }

    public int numDimensions() {
        return shape.length;
    }

    public int numElements() {
        int count = 1;
        for (int dim : shape) {
            count *= dim;
        }
        return count;
    }

    void resize(int[] dims) {
        shape = dims.clone();
    }

    /** Takes an input: an array nested as deep as the shape, or a boxed scalar, of this type. */
    void setTo(Object input) {
        int[] dims = new int[0];
        Object level = input;
        Class<?> type = input.getClass();
        while (type.isArray()) {
            dims = Arrays.copyOf(dims, dims.length + 1);
            dims[dims.length - 1] = Array.getLength(level);
            type = type.getComponentType();
            level = dims[dims.length - 1] > 0 ? Array.get(level, 0) : level;
        }
        if (!dataType.holds(type) || !Arrays.equals(dims, shape)) {
            throw new IllegalArgumentException("Cannot copy to a TensorFlowLite tensor (" + name + ") with shape "
                    + Arrays.toString(shape) + " of " + dataType + " from a Java object with shape " + Arrays.toString(dims)
                    + " of " + type);
        }
    }

    /** Copies this output's values into a flat Java array of its type and size. */
    void copyTo(Object output) {
        if (!output.getClass().isArray() || !dataType.holds(output.getClass().getComponentType())
                || Array.getLength(output) != values.length) {
            throw new IllegalArgumentException("Cannot copy from a TensorFlowLite tensor (" + name + ") with "
                    + values.length + " elements of " + dataType + " to " + output.getClass().getSimpleName());
        }
        for (int i = 0; i < values.length; i++) {
            Array.set(output, i, values[i]);
        }
    }
}
