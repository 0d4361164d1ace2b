// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger, written for this project (the Flutter
// embedding is not served). It carries method calls as objects between channels of the same name, with no
// codec and no Dart side.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Registers the handler for calls sent on {@code channel}. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Delivers {@code call} to the handler of {@code channel}; {@code callback} may be null. */
    void send(String channel, MethodCall call, MethodChannel.Result callback);
}
