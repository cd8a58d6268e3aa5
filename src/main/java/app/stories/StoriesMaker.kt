/*
 * Holds the dependencies shared by the story creators and encodes a gallery image at a URI into a
 * video file. exportUri reads only the image bounds and swaps them for a 90 or 270 degree EXIF
 * rotation. It rounds both sides to even values, then keeps that size or asks the resolution
 * calculator for one when the checked side exceeds the hardware limit, and suspends on the export
 * request.
 */
package app.stories

import app.editor.session.SessionHelper
import app.effects.media.ExportConfig
import app.effects.media.ExportSource
import app.hardware.DispatcherHolder
import app.hardware.HardwareClassSource
import app.hardware.isPortrait
import app.media5.ExportRequestFactory
import app.media6.UriMedia
import app.media6.awaitResult
import app.track.ResolutionCalculator
import app.editor5.EditorConfig
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import app.util.io.getFileDescriptor
import app.camera.util.ExifReader
import kotlinx.coroutines.CoroutineScope
import java.io.File

class StoriesMaker(
    val sessionHelper: SessionHelper,
    val editorConfig: EditorConfig,
    val mediaSizeResolver: ResolutionCalculator,
    val mediaResolutionProvider: HardwareClassSource,
    val aspectRatioProvider: ExportConfig,
    val context: Context,
) : ExportSource {
    val scope = CoroutineScope(DispatcherHolder.dispatchers.background)
    companion object {
        // Used as the speed of every record range the creators build.
        val defaultScale: Float = 1.0f
    }

    suspend fun exportUri(uri: Uri, videoFile: File) {
        // A URI that yields no descriptor ends the call without writing a file.
        val fd = context.getFileDescriptor(uri) ?: return
        val bitmapOptions = BitmapFactory.Options()
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
        bitmapOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFileDescriptor(fd.fileDescriptor, null, bitmapOptions)
        fd.close()
        // BitmapFactory leaves -1 in the bounds when it cannot decode the stream, so such input is
        // skipped.
        if (bitmapOptions.outHeight == -1 || bitmapOptions.outWidth == -1) {
            return
        }
        var orientation: Int? = null
        // A second descriptor is opened because the first is already closed, and use closes it
        // after the EXIF read.
        context.getFileDescriptor(uri)?.use {
            orientation = ExifReader(it.fileDescriptor).rotationDegrees()
        }

        // For a 3000x4001 photo rotated 90 degrees, width0 becomes 4001 and height0 3000, so the
        // later rounding gives a width of 4002.
        val width0 = if (orientation == 90 || orientation == 270) bitmapOptions.outHeight else bitmapOptions.outWidth
        val height0 = if (orientation == 90 || orientation == 270) bitmapOptions.outWidth else bitmapOptions.outHeight
        // Round odd dimensions up to the next even value
        val width = if (width0 % 2 == 1) width0 + 1 else width0
        val height = if (height0 % 2 == 1) height0 + 1 else height0

        val receiver = width.toDouble() / height

        val aspectRatio = com.fenriro.sdk.core.AspectRatio(receiver)
        val resolution = mediaResolutionProvider.hardwareClass.aspectRatioSource
        // Portrait ratios are checked on height and the others on width, against maxSide. For
        // example, a non-portrait 4002-wide image with a maxSide of 1920 is resized by the
        // calculator, while a 1080-wide one keeps its own size.
        val exportSize = if (if (aspectRatio.isPortrait) height > resolution.maxSide else width > resolution.maxSide) {
            mediaSizeResolver.calculateSizeForResolution(
                resolution, aspectRatio
            )
        } else {
            android.util.Size(width, height)
        }
        ExportRequestFactory.createExportRequest(
            context, exportSize, videoFile, listOf(UriMedia(uri, editorConfig.slideShowSourceVideoDurationMs)), editorConfig.slideShowFromGalleryAnimationEnabled
        ).awaitResult()
    }
}
