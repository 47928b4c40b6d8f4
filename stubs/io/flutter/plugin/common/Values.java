// Part of the Flutter embedding stand-in: the value conversions its codecs share.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class Values {
    private Values() {}

    /** The value as JSON would carry it: JSONObject, JSONArray, String, Number, Boolean or null. */
    public static Object throughJson(Object value) {
        if (value == null || value == JSONObject.NULL) return null;
        try {
            Object parsed = new JSONTokener("[" + toJsonText(value) + "]").nextValue();
            Object item = ((JSONArray) parsed).get(0);
            return item == JSONObject.NULL ? null : item;
        } catch (JSONException e) {
            throw new IllegalArgumentException("not JSON: " + value, e);
        }
    }

    /** The value as the standard codec carries it: Map, List, byte[], Integer/Long, Double, String, Boolean. */
    public static Object toStandard(Object value) {
        if (value == null || value == JSONObject.NULL) return null;
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toStandard(json.opt(key)));
            }
            return map;
        }
        if (value instanceof Map) {
            Map<Object, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) map.put(toStandard(e.getKey()), toStandard(e.getValue()));
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(toStandard(array.opt(i)));
            return list;
        }
        if (value instanceof Iterable) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Iterable<?>) value) list.add(toStandard(item));
            return list;
        }
        if (value instanceof Long && (Long) value == ((Long) value).intValue()) return ((Long) value).intValue();
        if (value instanceof Short || value instanceof Byte) return ((Number) value).intValue();
        if (value instanceof Float) return ((Float) value).doubleValue();
        if (value instanceof CharSequence) return value.toString();
        // Any other type is returned unchanged, while Flutter's StandardMessageCodec throws
        // IllegalArgumentException for a value it cannot write.
        return value;
    }

    /** JSON text of a value of either form (byte arrays as lists of numbers). */
    public static String toJsonText(Object value) {
        if (value == null || value == JSONObject.NULL) return "null";
        if (value instanceof byte[]) {
            JSONArray array = new JSONArray();
            for (byte b : (byte[]) value) array.put(b & 0xff);
            return array.toString();
        }
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (sb.length() > 1) sb.append(',');
                sb.append(JSONObject.quote(String.valueOf(e.getKey()))).append(':').append(toJsonText(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof Iterable) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (Iterable<?>) value) {
                if (sb.length() > 1) sb.append(',');
                sb.append(toJsonText(item));
            }
            return sb.append(']').toString();
        }
        if (value instanceof JSONObject || value instanceof JSONArray || value instanceof Boolean) return value.toString();
        if (value instanceof Number) {
            try {
                return JSONObject.numberToString((Number) value);
            } catch (JSONException e) {
                return "null";
            }
        }
        return JSONObject.quote(value.toString());
    }
}
