package org.tensorflow.lite;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for TensorFlow Lite's Interpreter. The served tensorflow-lite AAR runs models in its
 * native library, which is built for Android's ABIs and does not load on this JVM; this class runs
 * the plain model format instead: a text file with one tensor a line, "in NAME TYPE [DIMS]" or
 * "out NAME TYPE [DIMS] RULES" ('#' starts a comment). Inputs are checked against their tensors
 * (type, and shape after resizeInput); each run computes every output element from its rule over the
 * inputs given (see Tensor.copyTo) into the arrays the caller passes.
 */
public final class Interpreter {
    private final List<Tensor> inputs = new ArrayList<>();
    private final List<Tensor> outputs = new ArrayList<>();

    /**
     * Holds no native resources, so this stub has no close(), unlike TensorFlow Lite's
     * Interpreter, which must be closed to free them.
     */
    public Interpreter(File modelFile) {
        try (BufferedReader reader = new BufferedReader(new FileReader(modelFile))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] fields = line.trim().split("\\s+");
                if (fields[0].isEmpty() || fields[0].startsWith("#")) {
                    continue;
                }
                if (fields.length < 4 || !(fields[0].equals("in") || fields[0].equals("out"))) {
                    throw new IllegalArgumentException("Not a model: " + modelFile);
                }
                Tensor tensor = new Tensor(fields[1], DataType.valueOf(fields[2]), fields[3], fields.length > 4 ? fields[4] : "");
                (fields[0].equals("in") ? inputs : outputs).add(tensor);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read the model " + modelFile, e);
        }
    }

    public int getInputTensorCount() {
        return inputs.size();
    }

    public int getOutputTensorCount() {
        return outputs.size();
    }

    public Tensor getInputTensor(int index) {
        return inputs.get(index);
    }

    public Tensor getOutputTensor(int index) {
        return outputs.get(index);
    }

    public void resizeInput(int index, int[] dims) {
        inputs.get(index).resize(dims);
    }

    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        if (inputs.length != this.inputs.size()) {
            throw new IllegalArgumentException("Wrong number of inputs: " + inputs.length + ", the model takes " + this.inputs.size());
        }
        for (int i = 0; i < inputs.length; i++) {
            this.inputs.get(i).setTo(inputs[i]);
        }
        for (Map.Entry<Integer, Object> output : outputs.entrySet()) {
            this.outputs.get(output.getKey()).copyTo(output.getValue(), this.inputs);
        }
    }
}
