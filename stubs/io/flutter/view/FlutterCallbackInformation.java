// Stand-in for Flutter's embedding (io.flutter.view.FlutterCallbackInformation): with no Dart
// snapshot to search, every handle names a callback of that handle.
package io.flutter.view;

public final class FlutterCallbackInformation {
    public final String callbackName;
    public final String callbackClassName;
    public final String callbackLibraryPath;
    public final long handle;

    private FlutterCallbackInformation(long handle) {
        this.handle = handle;
        this.callbackName = "callback_" + handle;
        this.callbackClassName = "";
        this.callbackLibraryPath = "";
    }

    public static FlutterCallbackInformation lookupCallbackInformation(long handle) {
        return new FlutterCallbackInformation(handle);
    }
}
