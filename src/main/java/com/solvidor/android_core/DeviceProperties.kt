/*
 * Keeps a random UUID as a per-install device ID in private SharedPreferences, using the same
 * string as both file name and key. deviceId creates and stores an ID on its first call and
 * returns the stored one afterwards. removeDeviceId deletes it, so the next deviceId call makes a
 * new one.
 */
package com.solvidor.android_core

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

object DeviceProperties {
    private const val SOLVIDOR_CLIENT_DEVICE_ID = "SOLVIDOR_CLIENT_DEVICE_ID"

    fun deviceId(context: Context): String {
        val sharedPref: SharedPreferences = context.getSharedPreferences(
            SOLVIDOR_CLIENT_DEVICE_ID, Context.MODE_PRIVATE
        )
        var deviceId: String? = sharedPref.getString(SOLVIDOR_CLIENT_DEVICE_ID, null)

        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString()
            val editor = sharedPref.edit()
            editor.putString(SOLVIDOR_CLIENT_DEVICE_ID, deviceId)
            editor.apply()
        }

        return deviceId
    }

    fun removeDeviceId(context: Context) {
        val sharedPref: SharedPreferences = context.getSharedPreferences(
            SOLVIDOR_CLIENT_DEVICE_ID, Context.MODE_PRIVATE
        )
        val editor = sharedPref.edit()
        editor.remove(SOLVIDOR_CLIENT_DEVICE_ID)
        editor.apply()
    }
}
