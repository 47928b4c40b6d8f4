// Stand-in for Flutter's embedding (io.flutter.plugin.common.JSONMessageCodec).
package io.flutter.plugin.common;

public final class JSONMessageCodec implements MessageCodec<Object> {
    public static final JSONMessageCodec INSTANCE = new JSONMessageCodec();

    private JSONMessageCodec() {}

    /**
     * Converts objects in memory, while Flutter's codec decodes a ByteBuffer of JSON text.
     */
    @Override public Object decode(Object dartValue) { return Values.throughJson(dartValue); }

    @Override public Object encode(Object platformValue) { return Values.throughJson(platformValue); }
}
