/*
 * Bundles a crop rectangle with two child sizes as one immutable value.
 */
package app.crop

import android.graphics.Rect
import android.util.Size

data class PreferredChildSize(
    val cropRectBeforeScaling: Rect,
    val childSizeToScale: Size,
    val originalSelectedChildSize: Size
)
