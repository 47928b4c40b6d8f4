// Stand-in for Flutter's embedding (io.flutter.app.FlutterApplication).
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
