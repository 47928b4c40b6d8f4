package com.solvidor.voice.utils

import android.content.Context
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.core.middlewares.media.MediaClientDelegate
import java.io.File
import java.io.FileOutputStream

/**
 * An object containing the media utility functions.
 */
internal object MediaUtils {
    /**
     * Lateinit late init file paths to audio ml models.
     */
    private lateinit var audioMlModelFilePaths: Array<String>
    /**
     * Function that copies asset to files directory
     * @param context Context
     * @param assetPath String path to asset
     */
    private fun copyAssetToFilesDir(context: Context, assetPath: String) : String {
        val inputStream = context.assets.open(assetPath)
        val buffer = inputStream.use { it.readBytes() }
        // Only the file name is kept, so "models/model_1.tflite" becomes filesDir/model_1.tflite.
        // Assets with the same name in different folders land on one file, and an existing file is
        // overwritten.
        val destinationFile = File(context.filesDir, assetPath.substringAfterLast("/"))
        FileOutputStream(destinationFile).use { outputStream ->
            outputStream.write(buffer)
            outputStream.flush()
        }
        return destinationFile.absolutePath
    }
    /**
     * Function to copy audio ml models
     */
    fun copyModelAssets(context: Context) {
        // The copied paths reach the native side in this order.
        val paths = listOf(
            "models/model_1.tflite",
            "models/model_2.tflite"
        )
        // Each call copies again and replaces the whole array. This must run before
        // enableInsertableStream, or reading the lateinit array throws.
        audioMlModelFilePaths =
            paths.map { path ->
                copyAssetToFilesDir(
                    context = context,
                    assetPath = path
                )
            }.toTypedArray()
    }

    /**
     * Function to create Audio Processor passed in via JNI to the AudioTransformer
     * @param legId String of leg ID, this is the leg ID of the current call leg that uses Audio Transform
     * @param pc Long of pointer for PeerConnection passed by JNI from AudioTransformer
     * @param track Long of pointer for AudioTrack passed by JNI from AudioTransformer
     * @param logger an instance of TopicLoggerAdapter which provides logging functionality
     * @param mediaDelegate An instance of `MediaClientDelegate` for media event notifications.
     * @return Long pointer to audio processor
     */
    fun createAudioProcessorInternal(
        legId: String,
        pc: Long,
        track: Long,
        logger: TopicLoggerAdapter,
        mediaDelegate: MediaClientDelegate?
    ) : Long {
        // The native side reports through this observer. Its errors and warnings are tagged with
        // legId so they can be matched to this call leg.
        val observer =
            TransformerObserverAdapter(
                legId = legId,
                logger = logger,
                delegate = mediaDelegate
            )
        // The returned value is the handle that enableInsertableStream and disableInsertableStream
        // expect as ap.
        return nativeCreateAudioProcessorInternal(pc, track, observer)
    }

    /**
     * Function to disable AudioTransformer
     * @param ap pointer to Audio Processor created using `createAudioProcessorInternal`
     * @return void
     */
    fun disableInsertableStream(ap: Long) {
        nativeDisableInsertableStream(ap)
    }

    /**
     * Function to enable AudioTransformer
     * @param ap pointer to Audio Processor created using `createAudioProcessorInternal`
     * @return void
     */
    fun enableInsertableStream(ap: Long) {
        // This passes the absolute file paths produced by copyModelAssets, not the asset paths.
        nativeEnableInsertableStream(ap, audioMlModelFilePaths)
    }

    /**
     * Function to modify SDP for AudioTransformer.
     * @param sdp SDP to be modified
     * @return modified SDP
     */
    fun modifiedSDP(sdp: String) : String {
        return nativeModifySDP(sdp)
    }

    /**
     * JNI function to create Audio Processor to be used passed in via JNI to the AudioTransformer
     * @param pc Long of pointer for PeerConnection passed by JNI from AudioTransformer
     * @param track Long of pointer for AudioTrack passed by JNI from AudioTransformer
     * @param observer Obsever adapter passed by JNI from AudioTransformer
     * @return Long pointer to audio processor
     */
    private external fun nativeCreateAudioProcessorInternal(pc: Long, track: Long, observer: TransformerObserverAdapter) : Long

    /**
     * JNI function to disable AudioTransformer
     * @param ap pointer to Audio Processor created using `createAudioProcessorInternal`
     * @return void
     */
    private external fun nativeDisableInsertableStream(ap: Long)

    /**
     * JNI function to enable AudioTransformer
     * @param ap pointer to Audio Processor created using `createAudioProcessorInternal`
     * @param paths String array of ML Model file paths for AudioTransformer inference processing.
     * @return void
     */
    private external fun nativeEnableInsertableStream(ap: Long, paths: Array<String>)

    /**
     * JNI function to modify SDP for AudioTransformer.
     * @param sdp SDP to be modified
     * @return modified SDP
     */
    private external fun nativeModifySDP(sdp: String) : String
}
