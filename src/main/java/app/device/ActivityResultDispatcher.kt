/*
 * Passes each activity result to every registered listener, in the order they were added.
 * Listeners are never removed.
 */
package app.device

import android.content.Intent

class ActivityResultDispatcher {

    private val listeners = ArrayList<ActivityResultListener>()

    fun addListener(listener: ActivityResultListener) {
        listeners.add(listener)
    }

    fun dispatchActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        for (listener in listeners) {
            listener.onActivityResult(requestCode, resultCode, intent)
        }
    }
}
