package app.deviceinfo

import android.content.Intent
import io.flutter.plugin.common.PluginRegistry
import java.util.ArrayList

/**액티비티를 통해 App <-> Platform channel 간의
 * ActivityResult를 다루기 위한 핸들러
 * */
class ActivityResultHandler {
    var pending = ArrayList<PluginRegistry.ActivityResultListener>()

    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Handle the result for all our pending listeners
        for (listener in pending) {
            // Listeners are tried in list order. The first one returning true consumes the result
            // and later ones are not called.
            if (listener.onActivityResult(requestCode, resultCode, intent)) {
                break
            }
        }
    }
}
