// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngineCache, written for this project (the
// Flutter embedding is not served).
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

public class FlutterEngineCache {
    private static FlutterEngineCache instance;

    private final Map<String, FlutterEngine> cachedEngines = new HashMap<>();

    public static synchronized FlutterEngineCache getInstance() {
        if (instance == null) {
            instance = new FlutterEngineCache();
        }
        return instance;
    }

    /**
     * A null engine is stored as a null entry in this stub, where Flutter removes the id instead.
     */
    public synchronized void put(String engineId, FlutterEngine engine) {
        cachedEngines.put(engineId, engine);
    }

    public synchronized FlutterEngine get(String engineId) {
        return cachedEngines.get(engineId);
    }
}
