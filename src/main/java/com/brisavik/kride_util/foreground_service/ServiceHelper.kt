package com.brisavik.kride_util.foreground_service

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import model.ForegroundStatus

/**
 * Drives ForegroundService. The service takes its action and options from ForegroundStatus, not
 * from the intent, so each call stores them first and then starts the service.
 */
class ServiceHelper {

    fun startService(activity: Activity, args: Any?): Boolean =
        send(activity, ACTION_START, args, foreground = true)

    /** Only a running service can be updated. */
    fun updateService(activity: Activity, args: Any?): Boolean =
        ForegroundService.isRunning && send(activity, ACTION_UPDATE, args, foreground = true)

    /** A service that is not running has nothing to stop; the action is still stored. */
    fun stopService(activity: Activity): Boolean {
        if (!ForegroundService.isRunning) {
            ForegroundStatus.save(activity, ACTION_STOP, null)
            return true
        }
        return send(activity, ACTION_STOP, null, foreground = false)
    }

    fun openOverlay(activity: Activity): Boolean = send(activity, ACTION_OPEN_OVERLAY, null, foreground = false)

    fun isRunningService(): Boolean = ForegroundService.isRunning

    fun isRunningOverlay(): Boolean = ForegroundService.overlayView != null

    private fun send(activity: Activity, action: String, args: Any?, foreground: Boolean): Boolean {
        ForegroundStatus.save(activity, action, args)
        val intent = Intent(activity, ForegroundService::class.java)
        return try {
            // A stop must not go through startForegroundService: the service would then have to
            // call startForeground again before stopping.
            if (foreground) ContextCompat.startForegroundService(activity, intent) else activity.startService(intent)
            true
        } catch (e: Exception) {
            Log.e("ServiceHelper", action, e)
            false
        }
    }

    companion object {
        const val ACTION_START = "foregroundAction/start"
        const val ACTION_UPDATE = "foregroundAction/update"
        const val ACTION_STOP = "foregroundAction/stop"
        const val ACTION_OPEN_OVERLAY = "foregroundAction/open_overlay"
    }
}
