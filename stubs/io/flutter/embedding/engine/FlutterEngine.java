// Stand-in for the Flutter embedding (io.flutter.embedding.engine.FlutterEngine). There is no
// Flutter runtime in this build: the engine only holds its Dart executor, which records the
// entrypoint it was asked to run.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
        // No runtime to attach to the context.
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public void destroy() {
        // No runtime to stop.
    }
}
