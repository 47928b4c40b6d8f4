/*
 * Initializes the Airbridge Flutter SDK in Application.onCreate, after the base FlutterApplication
 * setup, so it runs once per app process.
 */
package com.brisavik.kride

import co.ab180.airbridge.flutter.AirbridgeFlutter

import io.flutter.app.FlutterApplication

class MainApplication : FlutterApplication() {

    override fun onCreate() {
        super.onCreate()

        AirbridgeFlutter.initializeSDK(
            this,
            "YOUR_AIRBRIDGE_APP_NAME",
            "YOUR_AIRBRIDGE_APP_TOKEN"
        )
    }
}
