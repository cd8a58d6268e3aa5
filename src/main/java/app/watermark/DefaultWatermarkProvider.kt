/*
 * Supplies the watermark by decoding the app's drawable resource each time one is requested.
 */
package app.watermark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.R

class DefaultWatermarkProvider(private val context: Context) : WatermarkProvider {
    override fun getWatermarkBitmap(): Bitmap? {
        return BitmapFactory.decodeResource(context.resources, R.drawable.watermark)
    }
}
