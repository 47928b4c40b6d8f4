package model

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * One overlay icon. The channel fills the raw image bytes and the string handed to Dart on a tap;
 * the service reads them back as a decoded bitmap and its data.
 */
class OverlayItem {
    var bitmapArray: ByteArray? = null
    var args: String? = null

    /** Null when there are no bytes or they are not a decodable image. */
    val bitmap: Bitmap?
        get() = bitmapArray?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    val data: String?
        get() = args
}
