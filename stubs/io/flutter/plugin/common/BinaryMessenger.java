// Stand-in for Flutter's embedding (io.flutter.plugin.common.BinaryMessenger): no native engine. The
// messenger carries method calls in memory between the app's channels and the Dart side of a run or
// a test (see DartExecutor).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Keeps (or, with null, drops) the handler and codec of a channel. */
    void setMethodCallHandler(String channel, MethodCodec codec, MethodChannel.MethodCallHandler handler);

    /** A call from the app to Dart; callback may be null. */
    void invokeMethod(String channel, MethodCodec codec, String method, Object arguments, MethodChannel.Result callback);
}
