// Stand-in for the airbridge SDK's Flutter entry point (co.ab180.airbridge.flutter.AirbridgeFlutter):
// keeps the application and credentials it was started with and turns the SDK on.
package co.ab180.airbridge.flutter

import android.app.Application
import co.ab180.airbridge.Airbridge

object AirbridgeFlutter {
    @Volatile var application: Application? = null
        private set
    @Volatile var appName: String? = null
        private set
    @Volatile var appToken: String? = null
        private set

    @JvmStatic
    fun initializeSDK(application: Application, name: String, token: String) {
        this.application = application
        appName = name
        appToken = token
        Airbridge.Interface.enableSDK()
    }
}
