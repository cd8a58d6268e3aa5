package app.photo2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.net.Uri
import android.util.Log
import app.capture.FrameData
import app.render2.FrameOutput
import video.pixelformat.PixelFormatSpec
import calranix.PlayerCommander
import player.ListenerUpdate as RenderTask
import app.util4.SdkLog
import app.utils.LogConfig
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.jvm.internal.Ref

// The photo editor's use of PhotoSaver: it writes a rendered frame to a JPEG file (moved here
// from PhotoSaver.kt, whose surface-edge part stays out of the build: see the README).
class PhotoSaver {

    // The fields hold the values of whichever constructor created this instance.
    val targetFile: Any?
    val receiver: Any?
    val jpegQuality: Int
    val player: Any?
    val maskBitmap: Any?

    constructor(
        targetFile: File,
        receiver: Ref.ObjectRef<Uri>,
        player: PlayerCommander,
        maskBitmap: Bitmap?,
        jpegQuality: Int
    ) {
        this.targetFile = targetFile
        this.receiver = receiver
        this.player = player
        this.maskBitmap = maskBitmap
        this.jpegQuality = jpegQuality
    }

    /**
     * Writes the frame to disk as an image, publishes the saved result and detaches the output.
     */
    fun writeFrame(imageReader: FrameOutput, image: FrameData) {
        // These casts hold only for the file constructor; an instance made from a processing node
        // fails here with ClassCastException.
        val outputFile = targetFile as File
        val uriHolder = receiver as Ref.ObjectRef<Uri>
        val playerCommander = player as PlayerCommander
        val mask = maskBitmap as Bitmap?
        val format = image.format as PixelFormatSpec
        val heights = image.heights as IntArray
        val widths = image.widths as IntArray
        val strides = image.strides as IntArray
        val pixelStrides = image.pixelBytes as IntArray
        var photoUri: Uri
        if (format == PixelFormatSpec.BPC8_RGBA) {
            try {
                // Opened inside the try: a file that can't be made (its folder missing) is the "Cannot save photo" path.
                BufferedOutputStream(FileOutputStream(outputFile)).use { out ->
                    val paddingWidth = if (strides[0] != 0) strides[0] / pixelStrides[0] - widths[0] else 0
                    // The bitmap must match the padded row length so that copyPixelsFromBuffer
                    // reads each row from the right offset.
                    var bitmap = Bitmap.createBitmap(widths[0] + paddingWidth, heights[0], Bitmap.Config.ARGB_8888)
                    bitmap.copyPixelsFromBuffer(image.buffer as ByteBuffer)
                    if (paddingWidth != 0) {
                        // Crops the padding columns so the saved image is exactly widths[0] by
                        // heights[0].
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, widths[0], heights[0])
                    }
                    mask?.let{
                        // The mask is scaled by the width ratio on both axes. Example: a 1080-wide
                        // frame with a 540-wide mask gives a scale of 2.0.
                        val scaleRate = bitmap.width.toFloat() / it.width
                        val matrix = Matrix()
                        matrix.postScale(scaleRate, scaleRate)
                        val canvas = Canvas(bitmap)
                        canvas.drawBitmap(bitmap, Matrix(), null)
                        canvas.drawBitmap(it, matrix, null)
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out)
                    bitmap.recycle()
                    val msg = "Photo is exported = $outputFile"
                    Log.d("PhotoExportManager", msg)
                    if (LogConfig.externalLogger != null) {
                        SdkLog.forward("PhotoExportManager", msg)
                    }
                }
                photoUri = Uri.fromFile(outputFile)
            } catch (ex: IOException) {
                Log.w("PhotoExportManager", "Cannot save photo", ex)
                if (LogConfig.externalLogger != null) {
                    SdkLog.forward("PhotoExportManager", "Cannot save photo")
                }
                // When the write fails, Uri.EMPTY is published instead of a file URI.
                photoUri = Uri.EMPTY
            }
            // Only the RGBA branch sets the URI; for other formats the holder is left unchanged.
            uriHolder.element = photoUri
        } else {
            val msg = "Unsupported format for saving photo. Use FramePixelBufferFormat.BPC8_RGBA format."
            Log.e("PhotoExportManager", msg, null)
            if (LogConfig.externalLogger != null) {
                SdkLog.forward("PhotoExportManager", msg)
            }
        }
        // The output is detached and closed whether or not the photo was saved.
        Log.d("FenriroPhotoPlayer", "removeOutput")
        if (LogConfig.externalLogger != null) {
            SdkLog.forward("FenriroPhotoPlayer", "removeOutput")
        }
        val renderHandler = playerCommander.player
        renderHandler.runOnRenderThread(RenderTask(renderHandler, imageReader, 1))
        imageReader.close()
    }
}
