// Stand-in for Flutter's embedding (io.flutter.plugin.common.JSONMethodCodec): values travel as JSON
// text, so maps arrive as org.json.JSONObject and lists as JSONArray.
package io.flutter.plugin.common;

public final class JSONMethodCodec implements MethodCodec {
    public static final JSONMethodCodec INSTANCE = new JSONMethodCodec();

    private JSONMethodCodec() {}

    @Override public Object decode(Object dartValue) { return Values.throughJson(dartValue); }

    @Override public Object encode(Object platformValue) { return Values.throughJson(platformValue); }
}
