// Stand-in for Flutter's embedding (io.flutter.plugin.common.MessageCodec).
package io.flutter.plugin.common;

public interface MessageCodec<T> {
    T decode(Object dartValue);

    Object encode(T platformValue);
}
