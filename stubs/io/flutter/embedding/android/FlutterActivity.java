// Stand-in for Flutter's embedding (io.flutter.embedding.android.FlutterActivity): the host
// activity, with no native engine. onCreate makes the engine, attaches it to this activity, calls
// configureFlutterEngine (whose default runs io.flutter.plugins.GeneratedPluginRegistrant, as
// Flutter does), then shows a FlutterView; with background_mode "transparent" the view renders
// through a FlutterTextureView and onFlutterTextureViewCreated is called. Permission results go to
// the listeners the plugins added.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import io.flutter.embedding.engine.FlutterEngine;
import java.lang.reflect.InvocationTargetException;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        flutterEngine.attachToActivity(this);
        configureFlutterEngine(flutterEngine);
        FlutterTextureView textureView = new FlutterTextureView(this);
        if ("transparent".equals(getIntent().getStringExtra("background_mode"))) {
            onFlutterTextureViewCreated(textureView);
        }
        FlutterView view = new FlutterView(this, textureView);
        view.attachToFlutterEngine(flutterEngine);
        setContentView(view);
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                .getMethod("registerWith", FlutterEngine.class)
                .invoke(null, flutterEngine);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException e) {
            // No generated registrant: no plugins.
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            throw new RuntimeException(cause);
        }
    }

    public void onFlutterTextureViewCreated(FlutterTextureView flutterTextureView) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (flutterEngine != null) flutterEngine.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        if (flutterEngine != null) flutterEngine.destroy();
        super.onDestroy();
    }
}
