package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/** Registers the app's plugins with the engine, as Flutter's tooling generates it. */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new co.ab180.airbridge.flutter.AirbridgePlugin());
        flutterEngine.getPlugins().add(plugin.KrideUtilPlugin.getInstance());
    }
}
