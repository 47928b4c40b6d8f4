/*
 * Stamps each outgoing OkHttp request with a User-Agent naming the SDK, its version, the Android
 * API level and the device maker and model.
 */
package com.solvidor.android_core

import android.os.Build
import com.solvidor.clientcore.core.SdkInfo
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor for ClientCore to set the user agent
 */
@InternalSolvidorAPI
class UserAgentInterceptor(sdkName: String) : Interceptor {

    private val userAgent =
        "$sdkName:${SdkInfo.version} (Android/${Build.VERSION.SDK_INT}, ${Build.MANUFACTURER}/${Build.MODEL})"

    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any User-Agent value the request already carries.
        val request = chain.request().newBuilder()
            .header("User-Agent", userAgent)
            .build()
        return chain.proceed(request)
    }
}
