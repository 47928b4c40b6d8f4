// Stand-in for the kakao vector map SDK's set-up entry (com.kakao.vectormap.KakaoMapSdk and
// KakaoMapPhase; not served by any registry): init keeps the app key and phase it was given.
package com.kakao.vectormap

import android.content.Context

enum class KakaoMapPhase { SANDBOX, REAL }

object KakaoMapSdk {
    var appKey: String? = null
        private set
    var phase: KakaoMapPhase? = null
        private set

    @JvmStatic
    fun init(context: Context, appKey: String, phase: KakaoMapPhase) {
        this.appKey = appKey
        this.phase = phase
    }
}
