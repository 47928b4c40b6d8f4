/*
 * Callback that receives activity results passed on by a dispatcher.
 */
package app.device

import android.content.Intent

interface ActivityResultListener {

    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?)
}
