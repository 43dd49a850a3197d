// Stand-in for TensorFlow Lite (org.tensorflow.lite.Interpreter). The TensorFlow Lite runtime is
// native code for Android and cannot load on the JVM this app runs on, so creating an interpreter
// fails with IllegalStateException, as the missing native library would.
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.util.Map;

public final class Interpreter implements AutoCloseable {

    public Interpreter(ByteBuffer model, int numThreads) {
        throw new IllegalStateException("TensorFlow Lite runtime not in this build");
    }

    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        throw new IllegalStateException("TensorFlow Lite runtime not in this build");
    }

    @Override
    public void close() {
    }
}
