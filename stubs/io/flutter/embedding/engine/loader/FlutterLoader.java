// Stand-in for Flutter's embedding (io.flutter.embedding.engine.loader.FlutterLoader): no native
// library to load; initialisation only records that it happened.
package io.flutter.embedding.engine.loader;

import android.content.Context;

public class FlutterLoader {
    private boolean initialized;

    public boolean initialized() {
        return initialized;
    }

    public void startInitialization(Context applicationContext) {
        initialized = true;
    }

    public void ensureInitializationComplete(Context applicationContext, String[] args) {
        initialized = true;
    }

    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
