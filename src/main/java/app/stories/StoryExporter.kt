/*
 * Encodes one bitmap as a fixed-length video. Its size comes from the hardware class and the
 * configured export aspect ratio, not from the bitmap's own dimensions as on the URI path. export
 * suspends until the request's result arrives.
 */
package app.stories

import app.hardware.AspectRatioSource
import app.media6.BitmapMedia
import app.media6.awaitResult
import app.media5.ExportRequestFactory
import android.graphics.Bitmap
import java.io.File

class StoryExporter(private val maker: StoriesMaker, private val file: File, private val bitmap: Bitmap) {
    suspend fun export() {
        val hardwareClass = maker.mediaResolutionProvider.hardwareClass
        val size = maker.mediaSizeResolver.calculateSizeForResolution(
            hardwareClass.aspectRatioSource, maker.aspectRatioProvider.aspectRatio()
        )
        val bitmapMedia = BitmapMedia(bitmap, maker.editorConfig.slideShowSourceVideoDurationMs)
        ExportRequestFactory.createExportRequest(maker.context, size, file, listOf(bitmapMedia), maker.editorConfig.slideShowFromPhotoAnimationEnabled).awaitResult()
    }
}
