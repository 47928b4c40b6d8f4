// Stand-in for Flutter's embedding (io.flutter.plugin.common.MethodCodec): with no native engine, a
// codec turns values between the Dart side's form and the form the app's handlers receive.
package io.flutter.plugin.common;

public interface MethodCodec {
    /** A value sent by Dart, as the platform side receives it. */
    Object decode(Object dartValue);

    /** A value sent by the platform side, as Dart receives it. */
    Object encode(Object platformValue);
}
