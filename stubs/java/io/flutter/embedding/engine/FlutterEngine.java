// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngine, written for this project (the Flutter
// embedding is not served): it holds the DartExecutor and runs no Dart.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
