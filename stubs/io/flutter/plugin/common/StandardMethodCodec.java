// Stand-in for Flutter's embedding (io.flutter.plugin.common.StandardMethodCodec): maps arrive as
// java.util.Map, lists as List, Uint8List as byte[], small ints as Integer.
package io.flutter.plugin.common;

public final class StandardMethodCodec implements MethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    private StandardMethodCodec() {}

    @Override public Object decode(Object dartValue) { return Values.toStandard(dartValue); }

    @Override public Object encode(Object platformValue) { return Values.toStandard(platformValue); }
}
