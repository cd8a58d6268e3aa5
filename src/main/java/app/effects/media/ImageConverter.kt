package app.effects.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.ParcelFileDescriptor
import app.track.ResolutionCalculator
import app.hardware.HardwareClassSource
import app.effects.media.ExportConfig

class ImageConverter(
    val context: Context,
    private val mediaSizeResolver: ResolutionCalculator,
    private val mediaResolutionProvider: HardwareClassSource,
    private val aspectRatioProvider: ExportConfig
) {

    // The names the background setup reads (SetBackgroundContinuation): the device class's
    // settings, the size calculator and the display's aspect ratio.
    val settingsHolder: HardwareClassSource get() = mediaResolutionProvider
    val sizeCalculator: ResolutionCalculator get() = mediaSizeResolver
    val displaySizeProvider: ExportConfig get() = aspectRatioProvider

    companion object {
        fun decodeBitmap(descriptor: ParcelFileDescriptor, reqWidth: Int, reqHeight: Int): Bitmap? =
            decodeSampledBitmap(descriptor, reqWidth, reqHeight)

        /**
         * Decodes twice. The first pass reads only the bounds and allocates no pixels. The second
         * pass decodes with the chosen sample size. Returns null if decoding fails.
         */
        fun decodeSampledBitmap(
            descriptor: ParcelFileDescriptor,
            reqWidth: Int,
            reqHeight: Int
        ): Bitmap? {
            // First decode with inJustDecodeBounds=true to check dimensions
            return BitmapFactory.Options().run {
                inJustDecodeBounds = true
                BitmapFactory.decodeFileDescriptor(descriptor.fileDescriptor, null, this)

                // Calculate inSampleSize
                var sampleSize = 1
                if (outHeight > reqHeight || outWidth > reqWidth) {
                    val halfWidth = outWidth / 2
                    val halfHeight = outHeight / 2
                    // Largest power of two that keeps both sides at least as large as requested
                    while (halfHeight / sampleSize >= reqHeight && halfWidth / sampleSize >= reqWidth) {
                        sampleSize *= 2
                    }
                }
                inSampleSize = sampleSize

                // Decode bitmap with inSampleSize set
                inJustDecodeBounds = false

                BitmapFactory.decodeFileDescriptor(descriptor.fileDescriptor, null, this)
            }
        }
    }
}
