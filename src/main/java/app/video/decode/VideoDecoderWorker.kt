/*
 * Prepares one video decode for a recorded range. Depending on the callback's useBufferOutput flag
 * it builds either a GL external texture with a SurfaceTexture, Surface and lock, or a
 * buffer-callback output. It then sizes the callback's frame queue to match, creates the decoder
 * through VideoDecoderFactory and seeks to the range start. dispose() undoes the surface wiring,
 * clears the decoder and hands the surface resources back for the caller to free. Equality,
 * hashing and the string form all go by workerId.
 */
package app.video.decode

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.Log
import android.util.Size
import android.view.Surface
import app.garnerex.MultiCallbackAdapter
import app.export.ObjectFactory
import app.track.VideoRecordRange
import app.util4.SdkLog
import app.utils.LogConfig
import com.fenriro.sdk.ve.media.DecodeParams
import com.fenriro.sdk.ve.media.CallbackHolder
import com.fenriro.sdk.ve.media.DecoderOutput
import com.fenriro.sdk.ve.media.PlaybackTimestamp
import com.fenriro.sdk.ve.media.SurfaceTimestampHolder
import com.fenriro.sdk.ve.media.VideoPlaybackController
import drm.DrmSchemeManager
import gl.GlUtils
import listeners.BufferOutputListener
import worker.WorkerCallbacks
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.Semaphore

class VideoDecoderWorker(
        context: Context,
        videoDecoderFactory: VideoDecoderFactory,
        surfaceLockFactory: ObjectFactory,
        drawSize: Size,
        videoRange: VideoRecordRange,
        val callback: WorkerCallbacks,
        val enabled: Boolean,
) {
    /**
     * Drawn from a shared atomic counter, so workers get distinct ids; equals and hashCode use
     * only this.
     */
    val workerId = WorkerIds.counter.incrementAndGet()
    val decoder: VideoPlaybackController
    val index = videoRange.sourceUri
    val listener: WorkerCallbacks get() = callback
    /**
     * Set only for the surface output; dispose() takes it and nulls it, so the resources are
     * returned at most once.
     */
    var surfaceResources: ResourcesToClear? = null
    lateinit var decodeParams: DecodeParams

    init {
        val selectedOutput: DecoderOutput = when (callback.useBufferOutput) {
            false -> {
                val textureId = GlUtils.createExternalTexture()
                val surfaceTexture = SurfaceTexture(textureId)
                val surfaceLock = MultiCallbackAdapter(27)
                val timestampHolder = PlaybackTimestamp().apply { timestampUs = -1L }
                with(surfaceTexture) {
                    setOnFrameAvailableListener(
                            FrameAvailableListener(
                                    textureId,
                                    surfaceLock,
                                    timestampHolder,
                                    this@VideoDecoderWorker,
                            ),
                            null,
                    )
                }
                val surface = Surface(surfaceTexture)
                // Kept so dispose() can detach the listener, release the lock and return these for
                // freeing.
                surfaceResources = ResourcesToClear(textureId, surfaceTexture, surfaceLock, surface)
                SurfaceTimestampHolder(surface, surfaceLock, timestampHolder)
            }

            true -> CallbackHolder(BufferOutputListener(21, this))
        }
        // A surface output gets a queue of capacity 1, so at most one frame waits; buffer output
        // gets an effectively unbounded queue.
        val outputBufferSize = when (selectedOutput) {
            is SurfaceTimestampHolder -> 1
            is CallbackHolder -> Int.MAX_VALUE
        }
        callback.frameReceiver.frameQueue = LinkedBlockingQueue(outputBufferSize)
        Log.d(TAG, "Select output: $selectedOutput")
        if (LogConfig.logListener != null) {
            SdkLog.log(TAG, "Select output: $selectedOutput")
        }
        decoder = videoDecoderFactory.createDecoder(
                context = context,
                sourceUri = videoRange.sourceUri,
                output = selectedOutput,
                formatListener = DrmSchemeManager(videoRange, drawSize, this, 23),
        )
        // Multiplies playFromMs by 1000 before seeking, e.g. 2500 becomes 2500000.
        decoder.seekTo(videoRange.playFromMs * 1000)
    }

    internal fun dispose(): ResourcesToClear? {
        Log.d(TAG, "Dispose $workerId")
        if (LogConfig.logListener != null) {
            SdkLog.log(TAG, "Dispose $workerId")
        }
        // A second dispose() finds null here, skips the listener and lock steps and returns null,
        // though decoder.clear() still runs.
        val oldResources = surfaceResources
        surfaceResources = null
        oldResources?.surfaceTexture?.setOnFrameAvailableListener(null)
        // Gives back one permit on the lock's target, which is cast to Semaphore and throws if it
        // is anything else.
        oldResources?.surfaceLock?.run { (target as Semaphore).release() }
        decoder.clear()
        return oldResources
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as VideoDecoderWorker
        if (workerId != other.workerId) return false
        return true
    }

    override fun hashCode(): Int {
        return workerId.hashCode()
    }

    override fun toString(): String {
        return "DecoderWorker(id=$workerId)"
    }

    private companion object {
        private const val TAG = "VideoDecoderWorker"
    }
}
