/*
 * Turns framework location updates into LocationCallback deliveries. initialize stores the
 * LocationManager. requestUpdates wraps a callback in a LocationListener and registers it on every
 * provider the device has. removeUpdates finds that listener by its callback and unregisters it.
 * The listeners map links these steps, and initialize must run first, or requests are silently
 * ignored.
 */
package location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.util.Log
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

/**
 * Location source of the foreground service, over the framework LocationManager (GPS and network
 * providers). Each delivery, single fix or batch, reaches the callback as one LocationResult.
 */
object LocationUpdates {
    private const val TAG = "LocationUpdates"
    private val PROVIDERS = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)

    private var locationManager: LocationManager? = null
    private val listeners = mutableMapOf<LocationCallback, LocationListener>()

    fun initialize(context: Context) {
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    /** Needs a location permission; without it no updates are requested. */
    @SuppressLint("MissingPermission")
    fun requestUpdates(interval: Long, callback: LocationCallback) {
        val manager = locationManager ?: return
        // Dropping any earlier registration for the same callback keeps one listener per callback,
        // so a repeated request does not double the deliveries.
        removeUpdates(callback)
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                callback.onLocationResult(LocationResult.create(listOf(location)))
            }

            override fun onLocationChanged(locations: MutableList<Location>) {
                callback.onLocationResult(LocationResult.create(locations))
            }
        }
        listeners[callback] = listener
        for (provider in PROVIDERS) {
            if (!manager.allProviders.contains(provider)) continue
            try {
                // A minimum distance of 0 makes updates depend on the time interval only, and
                // callbacks run on the main thread.
                manager.requestLocationUpdates(provider, interval, 0f, listener, Looper.getMainLooper())
            } catch (e: SecurityException) {
                Log.w(TAG, "no location permission for $provider", e)
            }
        }
    }

    fun removeUpdates(callback: LocationCallback) {
        // An unknown callback returns early, so removing twice does nothing.
        val listener = listeners.remove(callback) ?: return
        locationManager?.removeUpdates(listener)
    }
}
