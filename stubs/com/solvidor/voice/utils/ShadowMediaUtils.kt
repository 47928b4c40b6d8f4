// Stand-in for the voice library's native audio code (the JNI functions of MediaUtils, normally in
// libsolvidor-voice-sdk): a Robolectric shadow, named with its package in
// src/test/resources/robolectric.properties, so tests and the start command both get it. SDP passes
// through unchanged; an audio processor is a handle that remembers its observer and the model files
// it was given, and reports a missing model file through the observer as the native side would.
package com.solvidor.voice.utils

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

@Implements(className = "com.solvidor.voice.utils.MediaUtils", isInAndroidSdk = false)
class ShadowMediaUtils {

    @Implementation
    fun nativeModifySDP(sdp: String): String = sdp

    @Implementation
    fun nativeCreateAudioProcessorInternal(pc: Long, track: Long, observer: TransformerObserverAdapter): Long {
        val handle = nextHandle.incrementAndGet()
        processors[handle] = observer
        return handle
    }

    @Implementation
    fun nativeEnableInsertableStream(ap: Long, paths: Array<String>) {
        val observer = processors[ap] ?: return
        paths.filterNot { File(it).isFile }.forEach { observer.onError("model file not found: $it") }
    }

    @Implementation
    fun nativeDisableInsertableStream(ap: Long) {
        processors.remove(ap)
    }

    companion object {
        private val nextHandle = AtomicLong(0)
        private val processors = ConcurrentHashMap<Long, TransformerObserverAdapter>()
    }
}
