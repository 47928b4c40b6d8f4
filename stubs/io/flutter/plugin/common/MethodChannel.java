// Stand-in for Flutter's embedding (io.flutter.plugin.common.MethodChannel): a named channel on a
// BinaryMessenger, with the standard codec unless one is given.
package io.flutter.plugin.common;

public class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this(messenger, name, StandardMethodCodec.INSTANCE);
    }

    public MethodChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, codec, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    /**
     * Flutter's channel encodes the call to bytes and sends them with BinaryMessenger.send, while
     * this stub passes the method, arguments and codec to the messenger instead.
     */
    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.invokeMethod(name, codec, method, arguments, callback);
    }
}
