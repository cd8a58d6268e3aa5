/*
 * Exports a video range by running a VideoDecoderWorker on the executor and having exportLoop take
 * its output from a blocking queue until end of stream. CPU buffers are uploaded into three YUV
 * textures, and SurfaceTexture frames are latched. Each frame whose time falls within the record
 * range is stored in savedDecodedData and encoded relative to playFromMs, and drawFrame renders
 * whatever was stored last. A frame past playToMs, onStop or an encode error calls requestStop. It
 * releases the decoder and drains the queue, and the loop then ends at EndOfStream, which becomes
 * an EncodingException after an encode error.
 */
package app.export

import android.content.Context
import android.opengl.GLES20
import android.os.SystemClock
import android.util.Log
import android.util.Size
import app.encoding.EncodingSettings
import app.export.error.EncodingException
import app.export.error.WrappedIOException
import gl.GlUtils
import geometry.Viewport
import encoder.FrameListener
import app.sellafen.EffectDrawer
import app.tasks.DispatchTask
import app.time.TimeFormat
import app.track.Dimensions
import app.track.VideoRecordRange
import app.util4.SdkLog
import app.utils.LogConfig
import app.video.decode.DecodeError
import app.video.decode.DecodedBuffer
import app.video.decode.DecodedData
import app.video.decode.DecodedTexture
import app.video.decode.EndOfStream
import app.video.decode.VideoDecoderFactory
import app.video.decode.VideoDecoderWorker
import app.view.ViewUtils
import worker.WorkerCallbacks
import export.ExportParams
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.Semaphore

class VideoExportWork(
    context: Context,
    videoDecoderFactory: VideoDecoderFactory,
    params: ExportParams,
    numFrames: Int,
    timeOffsetUs: Long,
    effects: EffectDrawer,
    encoding: EncodingSettings,
    timesData: LongArray,
    speedData: FloatArray,
    videoRange: VideoRecordRange,
    onErrorListenersGetter: Boolean,
    executor: ExecutorService,
    numTransitions: Boolean
) : BaseExportWork(params, numFrames, timeOffsetUs, effects, encoding, timesData, speedData) {
    /**
     * Built once in init and disposed at the end of exportLoop, on both the normal path and the
     * failure path.
     */
    val decoderWorker: VideoDecoderWorker
    /**
     * Must be initialized before exportLoop or requestStop reads it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var queue: LinkedBlockingQueue<DecodedData>
    /**
     * Assigned only when a frame lies within the range, so calling drawFrame before the first such
     * frame throws, because the lateinit field is still unset.
     */
    lateinit var savedDecodedData: DecodedData
    @Volatile
    var stopRequested: Boolean = false
    val videoRange: VideoRecordRange = videoRange
    val executor: ExecutorService = executor
    /**
     * All three ids stay 0 until the first DecodedBuffer arrives, and they are deleted on
     * DecodeError or EndOfStream.
     */
    val yuvTextures: IntArray = IntArray(3)

    init {
        val callbacks = WorkerCallbacks()
        callbacks.enabled = onErrorListenersGetter
        callbacks.owner = this
        // The decoder output size comes from the viewport provided by BaseExportWork.
        val size = Size(viewport.width, viewport.height)
        this.decoderWorker = VideoDecoderWorker(
            context,
            videoDecoderFactory,
            ObjectFactory(0),
            size,
            videoRange,
            callbacks,
            numTransitions
        )
    }

    /**
     * Draws savedDecodedData with the drawer: the YUV path for buffers and the external-texture
     * path for SurfaceTexture frames.
     */
    override fun drawFrame(
        drawer: EffectDrawer,
        composeCanvas: Float,
        timeBundle: Dimensions,
        viewport: Viewport
    ) {
        val data: DecodedData = this.savedDecodedData
        if (data is DecodedBuffer) {
            drawer.drawYuv(composeCanvas, data.params, this.yuvTextures, data.data, timeBundle, viewport)
        } else {
            if (data is DecodedTexture) {
                drawer.draw(composeCanvas, data.texName, timeBundle, viewport, data.params, 0, false)
            } else {
                val message: String = "Unhandled state: drawFrame - " + data
                Log.w("ExportTask", message, null)
                if (LogConfig.logger != null) {
                    SdkLog.log("ExportTask", message)
                }
            }
        }
    }

    override fun exportLoop(listener: FrameListener) {
        // The decoder starts before the first take(), because take() blocks until the worker posts
        // an item.
        this.executor.execute(DispatchTask(15, decoderWorker))
        try {
            val startNs: Long = SystemClock.elapsedRealtimeNanos()

            while (true) {
                val data: DecodedData = queue.take()
                if (data is DecodedBuffer) {
                    this.handleFrameData(data, listener)
                } else if (data is DecodedTexture) {
                    this.handleSurfaceTexture(data, listener)
                } else if (data is DecodeError) {
                    // The textures are freed before the rethrow, and the catch block below then
                    // disposes the worker.
                    GLES20.glDeleteTextures(this.yuvTextures.size, this.yuvTextures, 0)
                    GlUtils.checkGlError("Clear YUV Textures")
                    throw WrappedIOException(data.exception)
                } else if (data !is EndOfStream) {
                    val message: String = "Unhandled decode data - " + data
                    Log.w("ExportTask", message, null)
                    if (LogConfig.logger != null) {
                        SdkLog.log("ExportTask", message)
                    }
                } else {
                    GLES20.glDeleteTextures(this.yuvTextures.size, this.yuvTextures, 0)
                    GlUtils.checkGlError("Clear YUV Textures")
                    // An earlier encode error makes end of stream a failure, and the stats are not
                    // logged.
                    if (this.stopRequested) {
                        throw EncodingException()
                    }

                    this.logStats(
                        startNs,
                        SystemClock.elapsedRealtimeNanos()
                    )
                    break
                }
            }

        } catch (e: Throwable) {
            // Disposal is repeated in the catch block so that the surface, the SurfaceTexture and
            // the texture are released before the error propagates.
            val resource = this.decoderWorker.dispose()
            if (resource != null) {
                resource.surface.release()
                resource.surfaceTexture.release()
                GlUtils.deleteTexture(resource.texture)
            }
            throw e
        }
        val resource = this.decoderWorker.dispose()
        if (resource != null) {
            resource.surface.release()
            resource.surfaceTexture.release()
            GlUtils.deleteTexture(resource.texture)
        }
    }

    override fun onEncodeError(exception: Throwable) {
        val message: String = "Failed to encode video frame"
        Log.w("ExportTask", message, exception)
        if (LogConfig.logger != null) {
            SdkLog.log("ExportTask", message)
        }

        this.stopRequested = true
        this.requestStop()
    }

    override fun onStop() {
        val message: String = "VideoExportWork stop"
        Log.d("ExportTask", message)
        if (LogConfig.logger != null) {
            SdkLog.log("ExportTask", message)
        }

        this.requestStop()
    }

    fun handleFrameData(frame: DecodedBuffer, listener: FrameListener) {
        val textures: IntArray = this.yuvTextures
        val count: Int = textures.size
        var index: Int = 0

        // Textures are created once, while every id is still zero
        while (true) {
            // Trace for [0,0,0]: no id is nonzero, so index reaches 3 and the textures are
            // generated. For [5,6,7], the check at index 0 breaks right away.
            if (index >= count) {
                val params = frame.params
                GlUtils.generateTextures(textures)
                ViewUtils.createYuvTextures(params, textures)
                break
            }

            if (textures[index] != 0) {
                break
            }

            ++index
        }

        ViewUtils.uploadYuvData(frame.params, textures, frame.data)
        // Example: presentationTimeUs 2_500_000 becomes 2_500_000_000 ns. With playFromMs 1000 and
        // playToMs 3000, the frame is encoded at 1_500_000_000 ns, and onFrame gets 2500.
        val timeNs: Long = frame.presentationTimeUs * 1000L
        if (timeNs > this.videoRange.playToMs * 1000000L) {
            val message: String = "Request stop from handleFrameData"
            Log.d("ExportTask", message)
            if (LogConfig.logger != null) {
                SdkLog.log("ExportTask", message)
            }

            this.requestStop()
        } else {
            val startNs: Long = this.videoRange.playFromMs * 1000000L
            if (timeNs >= startNs) {
                this.savedDecodedData = frame
                listener.onFrame((timeNs / 1000000L).toInt())
                this.encodeFrame(timeNs - startNs)
            }

            // Reached for every buffer up to playToMs, including skipped ones before playFromMs;
            // requestStop makes the same call for buffers it drains.
            this.decoderWorker.decoder.setSpeed(frame.dataIndex)
        }
    }

    fun handleSurfaceTexture(frame: DecodedTexture, listener: FrameListener) {
        frame.surfaceTexture.updateTexImage()
        (frame.lock.semaphore as Semaphore).release()
        // SurfaceTexture timestamps are already in nanoseconds, so, unlike in handleFrameData, no
        // conversion is done.
        val timestamp: Long = frame.surfaceTexture.timestamp
        if (timestamp > this.videoRange.playToMs * 1000000L) {
            val message: String = "Request stop from handleSurfaceTexture"
            Log.d("ExportTask", message)
            if (LogConfig.logger != null) {
                SdkLog.log("ExportTask", message)
            }

            this.requestStop()
        } else {
            val startNs: Long = this.videoRange.playFromMs * 1000000L
            if (timestamp >= startNs) {
                this.savedDecodedData = frame
                listener.onFrame((timestamp / 1000000L).toInt())
                this.encodeFrame(timestamp - startNs)
            }
        }
    }

    fun logStats(startNs: Long, endNs: Long) {
        val frames: Int = this.frameCount
        // With zero frames the average is the Int 0, which avoids a division by zero. Otherwise it
        // is the nanoseconds per frame passed to formatDuration.
        val average: Any = if (frames > 0) TimeFormat.formatDuration((endNs - startNs) / frames) else 0
        val total: String = TimeFormat.formatDuration(endNs - startNs)
        val message: String = "Video processing stats: num frames = " + this.frameCount + ", AVG speed = " + average + " ms. Time = " + total
        Log.d("ExportTask", message)
        if (LogConfig.logger != null) {
            SdkLog.log("ExportTask", message)
        }
    }

    /**
     * Can be called from handleFrameData inside the loop, from onStop or from onEncodeError. Each
     * call releases the decoder and empties the queue again.
     */
    fun requestStop() {
        val message: String = "requestStop"
        Log.d("ExportTask", message)
        if (LogConfig.logger != null) {
            SdkLog.log("ExportTask", message)
        }

        val worker: VideoDecoderWorker = this.decoderWorker
        val workerId: Int = worker.workerId
        val decoder = worker.decoder
        val stopMessage: String = "Stop requested " + workerId
        Log.d("VideoDecoderWorker", stopMessage)
        if (LogConfig.logger != null) {
            SdkLog.log("VideoDecoderWorker", stopMessage)
        }

        decoder.release()
        val pending: ArrayList<DecodedData> = ArrayList()
        this.queue.drainTo(pending)

        // Release what the decoder is waiting on, keep everything else queued
        for (item in pending) {
            if (item is DecodedTexture) {
                (item.lock.semaphore as Semaphore).release()
            } else if (item is DecodedBuffer) {
                decoder.setSpeed(item.dataIndex)
            } else {
                // EndOfStream and DecodeError are put back, so exportLoop's next take() still sees
                // them and the loop ends.
                this.queue.put(item)
            }
        }
    }
}
