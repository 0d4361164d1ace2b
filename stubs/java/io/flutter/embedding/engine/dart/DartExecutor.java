// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor, written for this project (the
// Flutter embedding is not served). No Dart code runs; the messenger part routes method calls by channel.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();

    /** No Dart code runs here. */
    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /**
     * Runs the handler on the calling thread. As in Flutter, a channel with no handler answers
     * notImplemented, and an exception from the handler is logged and answered as an error.
     */
    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result callback) {
        MethodChannel.Result result = callback != null ? callback : new MethodChannel.Result() {
            @Override public void success(Object result) { }
            @Override public void error(String errorCode, String errorMessage, Object errorDetails) { }
            @Override public void notImplemented() { }
        };
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, result);
        } catch (RuntimeException e) {
            Log.e("MethodChannel#" + channel, "Failed to handle method call", e);
            result.error("error", e.getMessage(), null);
        }
    }

    public static class DartEntrypoint {
        /** The app bundle's {@code main}. */
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }
}
