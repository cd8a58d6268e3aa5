/*
 * Worker thread that holds the thumbnail collection state and drives the decoding collectors. Its
 * handler writes the request params, layout and bitmap slots here. collectForRanges turns
 * millisecond ranges into per-video thumb index ranges and offers them to each collector in turn.
 * collectFirstFrames works the same way, and both report total failure to the result handler as
 * what 3. stopCollection can be called from other threads: it raises a volatile flag and
 * interrupts the decoders, except while first frames are being collected.
 */
package com.fenriro.sdk.ve.thumbs

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.ParcelUuid
import android.util.Log
import app.render.MultiTypeHandler
import app.util4.SdkLog
import app.utils.LogConfig
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.math.floor
import ue.MediaTimeRange
import worker.BaseWorkThread

class ThumbCollectorThread(
    val context: Context, @JvmField val sender: ThumbSender
) : BaseWorkThread("ThumbCollectorThread") {
    /**
     * Volatile because setParams compares it from the caller's thread.
     */
    @JvmField @Volatile
    var requestParams: ThumbRequestParams? = null
    @JvmField var thumbsMetaResult: ResultVideoThumbsMeta? = null

    /**
     * Raised by stopCollection, possibly from another thread, and checked before each collector
     * runs; collectForRanges resets it.
     */
    @Volatile
    private var collectionStopped: Boolean = false
    /**
     * While true, stopCollection does nothing.
     */
    private var collectingFirstFrames: Boolean = false
    /**
     * One slot list per video in request order; null marks a thumb not yet decoded.
     */
    var thumbsByUuid: LinkedHashMap<ParcelUuid, List<Bitmap?>> = LinkedHashMap()
    /**
     * Last index ranges handed to the collectors; a request with equal ranges is skipped.
     */
    private var collectIndices: Any = emptyList<kotlin.ranges.IntRange>()
    val rateLimiter = MultiTypeHandler(4, this)
    var collectors: List<ThumbCollector> = emptyList()

    override fun createHandler(): Handler {
        return ThumbCollectorHandler(this)
    }

    /**
     * Destroys and forgets the collectors and the layout, so a later params request builds new
     * collectors.
     */
    override fun onQuit() {
        Log.d("ThumbCollectorThread", "postRunClear")
        if (LogConfig.externalLogger != null) {
            SdkLog.log("ThumbCollectorThread", "postRunClear")
        }
        collectors.forEach { (it as FFmpegThumbCollector).destroy() }
        collectors = emptyList()
        thumbsMetaResult = null
    }

    /**
     * Stops decoding and drops undelivered result messages before interrupting the thread itself.
     */
    override fun interrupt() {
        stopCollection()
        (sender as ThumbResultHandler).removeCallbacksAndMessages(null)
        super.interrupt()
    }

    fun collectFirstFrames() {
        collectingFirstFrames = true
        // takeWhile keeps going until a collector succeeds or the thread is interrupted, and the
        // error goes out only if every collector failed. With no collectors yet, 0 equals 0, so
        // the error is sent.
        val failedEncoders = collectors.takeWhile { encoder ->
            !(isInterrupted || (encoder as FFmpegThumbCollector).collectFirstFrames())
        }
        if (failedEncoders.size == collectors.size) {
            (sender as ThumbResultHandler).run {
                sendMessage(
                    obtainMessage(
                        3, IOException("Cannot collect part of thumbs")
                    )
                )
            }
        }
        collectingFirstFrames = false
    }

    fun collectForRanges(rangesMs: ArrayList<MediaTimeRange>) {
        // Resets the stop flag so a stop from an earlier run doesn't block this one.
        collectionStopped = false
        collectingFirstFrames = false
        val result = thumbsMetaResult ?: return
        val currentMeta = result.videoRangesThumbsMeta
        // Needs exactly one range per video; any other count gives an empty list.
        val neededIndices = if (currentMeta.size == rangesMs.size) {
            currentMeta.zip(rangesMs).map { (currentThumbsMeta, range) ->
                val initialDurationMs = TimeUnit.MICROSECONDS.toMillis(currentThumbsMeta.durationMicroSec)
                val videoDurationRange = MediaTimeRange(0L, initialDurationMs)
                // Clamp the requested range to the video duration
                val whatRequire = if (range.end >= 0L && range.start <= videoDurationRange.end) {
                    MediaTimeRange(range.start.coerceAtLeast(0L), range.end.coerceAtMost(videoDurationRange.end))
                } else {
                    // A range ending before 0 or starting past the video's end yields no indices
                    // for that video.
                    MediaTimeRange.EMPTY
                }
                if (whatRequire.isEmpty()) {
                    kotlin.ranges.IntRange.EMPTY
                } else {
                    // For a 3000 ms video with 8 thumbs, each thumb covers 375 ms; a request for
                    // 500..4000 clamps to 500..3000 and maps to 1..8, which is capped to 1..7.
                    val msPerThumb = initialDurationMs.toDouble() / currentThumbsMeta.thumbsCount
                    kotlin.ranges.IntRange(
                        floor(whatRequire.start / msPerThumb).toInt(),
                        floor(whatRequire.end / msPerThumb).toInt()
                            .coerceAtMost(currentThumbsMeta.thumbsCount.toInt() - 1)
                    )
                }
            }
        } else {
            emptyList()
        }
        // An unchanged request is not decoded a second time.
        if (collectIndices == neededIndices) {
            return
        }
        collectIndices = neededIndices
        // The stop flag is checked before each collector as well, so a stop ends the loop early.
        val failedEncoders = collectors.takeWhile { collector ->
            !(collectionStopped || isInterrupted || (collector as FFmpegThumbCollector)
                .decodeThumbnails(neededIndices))
        }
        if (failedEncoders.size == collectors.size) {
            (sender as ThumbResultHandler).run {
                sendMessage(
                    obtainMessage(
                        3, IOException("Cannot collect part of thumbs")
                    )
                )
            }
        }
    }

    fun stopCollection() {
        // Collection of first frames is never interrupted
        if (!collectingFirstFrames) {
            Log.d("ThumbCollectorThread", "stopCollection")
            if (LogConfig.externalLogger != null) {
                SdkLog.log("ThumbCollectorThread", "stopCollection")
            }
            collectionStopped = true
            // Clearing the cached indices lets the same ranges be requested again after a stop.
            collectIndices = emptyList<kotlin.ranges.IntRange>()
            collectors.forEach { (it as FFmpegThumbCollector).interruptDecoder() }
        }
    }

    companion object {
        /**
         * Loads the native library once, when the class is initialized.
         */
        init {
            System.loadLibrary("native-ve-sdk")
        }
    }
}
