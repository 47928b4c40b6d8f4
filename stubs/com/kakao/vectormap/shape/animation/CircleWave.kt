// Stand-in for the kakao vector map SDK's circle wave effect (com.kakao.vectormap.shape.animation
// CircleWave, CircleWaves; not served by any registry): plain descriptions of the animation.
package com.kakao.vectormap.shape.animation

import com.kakao.vectormap.animation.Interpolation

class CircleWave private constructor(val startAlpha: Float, val endAlpha: Float, val startRadius: Float, val endRadius: Float) {
    companion object {
        @JvmStatic
        fun from(startAlpha: Float, endAlpha: Float, startRadius: Float, endRadius: Float) =
            CircleWave(startAlpha, endAlpha, startRadius, endRadius)
    }
}

class CircleWaves private constructor(val waves: List<CircleWave>) {
    var interpolationType: Interpolation? = null
        private set
    var repeat = 0
        private set
    var durationMs = 0
        private set

    fun setInterpolation(interpolation: Interpolation): CircleWaves = apply { interpolationType = interpolation }
    fun setRepeatCount(count: Int): CircleWaves = apply { repeat = count }
    fun setDuration(duration: Int): CircleWaves = apply { durationMs = duration }

    companion object {
        @JvmStatic
        fun from(vararg waves: CircleWave) = CircleWaves(waves.toList())
    }
}
