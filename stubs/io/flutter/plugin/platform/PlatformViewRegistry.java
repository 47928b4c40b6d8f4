// Stand-in for Flutter's embedding (io.flutter.plugin.platform.PlatformViewRegistry): keeps the view
// factories by type; the Dart side (a run or a test) creates views through createView.
package io.flutter.plugin.platform;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private Context context;

    public PlatformViewRegistry(Context context) {
        this.context = context;
    }

    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) return false;
        factories.put(viewTypeId, factory);
        return true;
    }

    /** The context views are made in: the attached activity, else the application. */
    public void setContext(Context context) {
        this.context = context;
    }

    /** What the Dart side's platform-view widget does: creates view id of a registered type. */
    public PlatformView createView(String viewTypeId, int viewId, Object creationParams) {
        PlatformViewFactory factory = factories.get(viewTypeId);
        if (factory == null) throw new IllegalStateException("no factory for " + viewTypeId);
        Object args = factory.getCreateArgsCodec() == null ? null : factory.getCreateArgsCodec().decode(creationParams);
        PlatformView view = factory.create(context, viewId, args);
        views.put(viewId, view);
        return view;
    }

    /** What the Dart side does when the widget goes away. */
    public void disposeView(int viewId) {
        PlatformView view = views.remove(viewId);
        if (view != null) view.dispose();
    }
}
