// Stand-in for Flutter's embedding (io.flutter.embedding.engine.FlutterEngine): no native engine.
// It holds the in-memory DartExecutor, the platform-view registry and the plugins; add() attaches a
// plugin to the engine and, when an activity is attached, to the activity, as Flutter does.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;
import io.flutter.plugin.platform.PlatformViewRegistry;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlutterEngine {
    private final Context applicationContext;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewRegistry platformViewRegistry;
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private Binding activityBinding;
    private boolean destroyed;

    /**
     * This registry offers only add, while Flutter's also looks plugins up and removes them.
     */
    private final PluginRegistry registry = new PluginRegistry() {
        @Override public void add(FlutterPlugin plugin) {
            if (plugins.containsKey(plugin.getClass())) return;
            plugins.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(pluginBinding);
            if (activityBinding != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }
    };

    public FlutterEngine(Context context) {
        this.applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.platformViewRegistry = new PlatformViewRegistry(applicationContext);
        this.pluginBinding = new FlutterPlugin.FlutterPluginBinding(applicationContext, this);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return registry;
    }

    public PlatformViewRegistry getPlatformViewRegistry() {
        return platformViewRegistry;
    }

    /** What Flutter's activity control surface does when the host activity attaches. */
    public void attachToActivity(Activity activity) {
        detachFromActivity();
        activityBinding = new Binding(activity);
        platformViewRegistry.setContext(activity);
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public void detachFromActivity() {
        if (activityBinding == null) return;
        activityBinding = null;
        platformViewRegistry.setContext(applicationContext);
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            // Every detach here goes to onDetachedFromActivity, while Flutter calls
            // onDetachedFromActivityForConfigChanges instead when the activity is being recreated
            // for a configuration change.
            if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onDetachedFromActivity();
        }
    }

    /** Hands a permission result to the listeners the plugins added; true if one consumed it. */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityBinding == null) return false;
        boolean handled = false;
        for (RequestPermissionsResultListener l : new ArrayList<>(activityBinding.permissionListeners)) {
            handled = l.onRequestPermissionsResult(requestCode, permissions, grantResults) || handled;
        }
        return handled;
    }

    public void destroy() {
        if (destroyed) return;
        detachFromActivity();
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) plugin.onDetachedFromEngine(pluginBinding);
        plugins.clear();
        destroyed = true;
    }

    private static final class Binding implements ActivityPluginBinding {
        private final Activity activity;
        final List<RequestPermissionsResultListener> permissionListeners = new ArrayList<>();

        Binding(Activity activity) {
            this.activity = activity;
        }

        @Override public Activity getActivity() { return activity; }

        @Override public void addRequestPermissionsResultListener(RequestPermissionsResultListener listener) { permissionListeners.add(listener); }
    }
}
