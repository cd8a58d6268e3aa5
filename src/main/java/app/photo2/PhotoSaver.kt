/*
 * Links a Surface to a SurfaceEdge. apply wraps the surface in a SurfaceOutput sized from the
 * node's output spec, registers a callback on the output's completion and records the output as
 * the edge's one linked output. A closed edge yields a failed result instead of an exception.
 */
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
import app.util4.SdkLog
import app.surfaces.SurfaceUnavailableException
import app.utils.AppUtils
import app.utils.LogConfig
import com.google.android.gms.internal.measurement.Z1_2
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer

/**
 * Writes a rendered frame to a JPEG file, or links a new surface output to a surface edge,
 * depending on the constructor used.
 */
class PhotoSaver : ResultSink {


    /**
     * The arguments go into fields named for other uses, and apply casts each back to the type
     * given here. Changing either side alone breaks those casts.
     */
    constructor(
        node: ProcessingNode,
        surfaceEdge: SurfaceEdge,
        format: Int,
        firstTransform: SurfaceTransform,
        secondTransform: SurfaceTransform
    ) {
        this.targetFile = node
        this.receiver = surfaceEdge
        this.jpegQuality = format
        this.player = firstTransform
        this.maskBitmap = secondTransform
    }



    /**
     * parameters must be a Surface, or the cast throws ClassCastException.
     */
    override fun apply(parameters: Any): ProviderContext {
        val node = targetFile as ProcessingNode
        val surfaceEdge = receiver as SurfaceEdge
        val firstTransform = player as SurfaceTransform
        val secondTransform = maskBitmap as SurfaceTransform
        val surface = parameters as Surface
        try {
            // A closed edge returns FailedResult with code 1 before any output is created, so
            // nothing gets linked.
            surfaceEdge.checkOpen()
        } catch (e: SurfaceUnavailableException) {
            return FailedResult(1, e)
        }
        val size = node.outputSpec.size
        val output = SurfaceOutput(surface, jpegQuality, size, firstTransform, secondTransform)
        val callback = EdgeCallback(surfaceEdge, 1)
        val executor = Z1_2.p()
        output.completer.future.addListener(callback, executor)
        // The edge accepts a single output, and this check runs before linkedOutput is assigned.
        AppUtils.checkState("Consumer can only be linked once.", surfaceEdge.linkedOutput == null)
        surfaceEdge.linkedOutput = output
        // Returns an already completed result holding the output.
        return FutureHelpers.immediate(output)
    }
}
