// Stand-in for Flutter's embedding (io.flutter.plugin.common.StandardMessageCodec).
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    /**
     * Converts objects in memory, while Flutter's codec reads and writes a binary ByteBuffer.
     */
    @Override public Object decode(Object dartValue) { return Values.toStandard(dartValue); }

    @Override public Object encode(Object platformValue) { return Values.toStandard(platformValue); }
}
