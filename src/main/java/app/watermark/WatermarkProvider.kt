package app.watermark

import android.graphics.Bitmap

/**
 * Supplies the bitmap drawn over exported and previewed video, or null for none.
 */
interface WatermarkProvider {
    fun getWatermarkBitmap(): Bitmap?
}
