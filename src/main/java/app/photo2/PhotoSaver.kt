package app.photo2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.net.Uri
import android.util.Log
import android.view.Surface
import app.concurrency.ProviderContext
import app.capture.FrameData
import app.futures.FailedResult
import app.futures.FutureHelpers
import app.futures.ResultSink
import app.geometry.SurfaceTransform
import app.render2.FrameOutput
import video.pixelformat.PixelFormatSpec
import calranix.PlayerCommander
import app.render.RenderTask
import app.util4.Logger2
import app.surfaces.SurfaceUnavailableException
import app.utils.AppUtils
import app.utils.LogConfig
import com.google.android.gms.internal.measurement.Z1_2
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.jvm.internal.Ref.ObjectRef as w_2

/**
 * Writes a rendered frame to a JPEG file, or links a new surface output to a surface edge,
 * depending on the constructor used.
 */
class PhotoSaver : ResultSink {

    // The fields hold the values of whichever constructor created this instance.
    val targetFile: Any?
    val receiver: Any?
    val jpegQuality: Int
    val player: Any?
    val maskBitmap: Any?

    constructor(
        node: ProcessingNode,
        surfaceEdge: SurfaceEdge,
        format: Int,
        firstTransform: SurfaceTransform,
        secondTransform: SurfaceTransform
    ) {
        // This constructor stores its arguments in fields named for the file constructor. apply()
        // casts them back, so only apply() works on an instance made here.
        this.targetFile = node
        this.receiver = surfaceEdge
        this.jpegQuality = format
        this.player = firstTransform
        this.maskBitmap = secondTransform
    }

    constructor(
        targetFile: File,
        receiver: w_2<Uri>,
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
        val uriHolder = receiver as w_2<Uri>
        val playerCommander = player as PlayerCommander
        val mask = maskBitmap as Bitmap?
        val format = image.format as PixelFormatSpec
        val heights = image.heights as IntArray
        val widths = image.widths as IntArray
        val strides = image.strides as IntArray
        val pixelStrides = image.pixelBytes as IntArray
        var photoUri: Uri
        if (format == PixelFormatSpec.BPC8_RGBA) {
            val stream = FileOutputStream(outputFile)
            try {
                BufferedOutputStream(stream).use { out ->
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
                        Logger2.forward("PhotoExportManager", msg)
                    }
                }
                photoUri = Uri.fromFile(outputFile)
            } catch (ex: IOException) {
                Log.w("PhotoExportManager", "Cannot save photo", ex)
                if (LogConfig.externalLogger != null) {
                    Logger2.forward("PhotoExportManager", "Cannot save photo")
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
                Logger2.forward("PhotoExportManager", msg)
            }
        }
        // The output is detached and closed whether or not the photo was saved.
        Log.d("FenriroPhotoPlayer", "removeOutput")
        if (LogConfig.externalLogger != null) {
            Logger2.forward("FenriroPhotoPlayer", "removeOutput")
        }
        val renderHandler = playerCommander.renderHandler
        renderHandler.post(RenderTask(renderHandler, imageReader, 1))
        imageReader.close()
    }

    override fun apply(parameters: Any): ProviderContext {
        val node = targetFile as ProcessingNode
        val surfaceEdge = receiver as SurfaceEdge
        val firstTransform = player as SurfaceTransform
        val secondTransform = maskBitmap as SurfaceTransform
        val surface = parameters as Surface
        // A closed edge yields a failed result before any output is built.
        try {
            surfaceEdge.checkOpen()
        } catch (e: SurfaceUnavailableException) {
            return FailedResult(1, e)
        }
        val size = node.outputSpec.size
        val output = SurfaceOutput(surface, jpegQuality, size, firstTransform, secondTransform)
        val callback = EdgeCallback(surfaceEdge, 1)
        val executor = Z1_2.p()
        output.completer.future.addListener(callback, executor)
        // An edge holds at most one linked output.
        AppUtils.checkState("Consumer can only be linked once.", surfaceEdge.linkedOutput == null)
        surfaceEdge.linkedOutput = output
        return FutureHelpers.immediate(output)
    }
}
