package org.tensorflow.lite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for TensorFlow Lite's Tensor (see Interpreter): one input or output of a model, with its
 * name, type and shape; an input keeps the values it was last given, an output holds the rule of
 * each of its elements.
 */
public final class Tensor {
    private final String name;
    private final DataType dataType;
    private final int[] shapeSignature;
    private int[] shape;
    private final String[] rules;
    private final List<Double> given = new ArrayList<>();

    /** dims as "[1,1,5]" ("[]" for a scalar); rules comma-separated, one an element, missing ones are 0. */
    Tensor(String name, DataType dataType, String dims, String rules) {
        this.name = name;
        this.dataType = dataType;
        String inner = dims.substring(1, dims.length() - 1);
        this.shapeSignature = inner.isEmpty() ? new int[0] : Arrays.stream(inner.split(",")).mapToInt(Integer::parseInt).toArray();
        this.shape = shapeSignature.clone();
        String[] each = rules.isEmpty() ? new String[0] : rules.split(",");
        this.rules = new String[numElements()];
        for (int i = 0; i < this.rules.length; i++) {
            this.rules[i] = i < each.length ? each[i] : "0";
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
        // Only arrays or boxed scalars pass, so a ByteBuffer input, which TensorFlow Lite accepts,
        // is rejected here.
        if (!dataType.holds(type) || !Arrays.equals(dims, shape)) {
            throw new IllegalArgumentException("Cannot copy to a TensorFlowLite tensor (" + name + ") with shape "
                    + Arrays.toString(shape) + " of " + dataType + " from a Java object with shape " + Arrays.toString(dims)
                    + " of " + type);
        }
        given.clear();
        keep(input);
    }

    private void keep(Object level) {
        if (level.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(level); i++) {
                keep(Array.get(level, i));
            }
        } else {
            given.add(((Number) level).doubleValue());
        }
    }

    /**
     * Evaluates each element's rule over the inputs into a flat Java array of this output's type and
     * size. A rule is a sum of terms such as "-6", "+1*peak(accelerationMagnitudes)" or
     * "+0.1*drop(speeds)": peak is an input's highest value, drop how far its last value lies below it.
     */
    void copyTo(Object output, List<Tensor> inputs) {
        if (!output.getClass().isArray() || !dataType.holds(output.getClass().getComponentType())
                || Array.getLength(output) != rules.length) {
            throw new IllegalArgumentException("Cannot copy from a TensorFlowLite tensor (" + name + ") with "
                    + rules.length + " elements of " + dataType + " to " + output.getClass().getSimpleName());
        }
        for (int i = 0; i < rules.length; i++) {
            double sum = 0;
            // Example: the rule "-6+1*peak(a)" with a given as {2,9,4} splits before each sign
            // into "-6" and "+1*peak(a)", sums -6+9=3, and an INT32 output stores 1; TensorFlow
            // Lite instead computes outputs by running the model's graph.
            for (String term : rules[i].split("(?=[+-])")) {
                String[] factors = term.split("\\*");
                sum += Double.parseDouble(factors[0]) * (factors.length > 1 ? feature(factors[1], inputs) : 1);
            }
            Array.set(output, i, dataType.of(sum));
        }
    }

    private static double feature(String call, List<Tensor> inputs) {
        String input = call.substring(call.indexOf('(') + 1, call.length() - 1);
        for (Tensor tensor : inputs) {
            if (tensor.name.equals(input)) {
                double peak = tensor.given.stream().mapToDouble(Double::doubleValue).max().orElse(0);
                if (call.startsWith("peak(")) {
                    return peak;
                } else if (call.startsWith("drop(")) {
                    // With a given as {2,9,4}, drop is the peak 9 less the last value 4, so 5.
                    return tensor.given.isEmpty() ? 0 : peak - tensor.given.get(tensor.given.size() - 1);
                }
            }
        }
        throw new IllegalArgumentException("Not a rule of the model: " + call);
    }
}
