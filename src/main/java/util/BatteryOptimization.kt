package util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings

/** Battery-optimisation and overlay checks, and the system screens that change them. */
object BatteryOptimization {

    fun isIgnoringBatteryOptimizations(activity: Activity): Boolean = isOptimizationDisabled(activity)

    fun isOptimizationDisabled(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }

    fun canDrawOverlays(activity: Activity): Boolean = Settings.canDrawOverlays(activity)

    fun openIgnoreBatteryOptimizationSettings(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS), requestCode)
    }

    fun requestIgnoreBatteryOptimization(activity: Activity, requestCode: Int) {
        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, packageUri(activity))
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * The screen is opened even when overlays are already allowed and forceOpen is false: the
     * caller's reply is sent only when this screen returns under requestCode.
     */
    fun openSystemAlertWindowSettings(activity: Activity, requestCode: Int, forceOpen: Boolean) {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri(activity))
        activity.startActivityForResult(intent, requestCode)
    }

    /** Brings the app to the front; a route goes in the "link" extra that MainActivity routes. */
    fun launchApp(activity: Activity, route: String?) {
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        if (route != null) intent.putExtra("link", route)
        activity.startActivity(intent)
    }

    /** From API 29 a background app may start activities only when it can draw overlays. */
    fun canStartActivityFromBackground(context: Context): Boolean = Settings.canDrawOverlays(context)

    private fun packageUri(context: Context): Uri = Uri.parse("package:" + context.packageName)
}
