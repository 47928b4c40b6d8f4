package plugin.kakaomap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.TypedValue

/**
 * Bitmaps sent from Flutter as bytes, and sizes given in dp turned into pixels.
 */
object BitmapUtils {
    /** Null when the bytes are not an image the platform can decode. */
    fun decodeBitmap(bytes: ByteArray): Bitmap? =
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

    fun toPixels(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /** A line width in dp as pixels. */
    fun toPixelWidth(context: Context, dp: Float): Float = toPixels(context, dp)
}
