/*
 * Collects video thumbnails on a background collector thread for a list of record ranges.
 * updateThumbs must be called first: it creates the handler when none exists, sends per-source
 * parameters, then calls loadThumbs, which requests only the source time ranges that fall in a
 * window around a position. Results come back through a ThumbsListener of type 0, which writes
 * bitmaps to scope and metadata to thumbsLiveData. thumbConfig must be set beforehand, or both
 * entry points return without requesting anything.
 */
package app.captions2

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import android.graphics.Bitmap
import android.os.ParcelUuid
import kotlinx.coroutines.flow.MutableSharedFlow
import app.editor5.EditorConfig
import app.gallery.host.OnceValue
import app.track.VideoRecordRange
import app.utils.LogConfig
import app.util4.SdkLog
import com.fenriro.sdk.ve.thumbs.CollectFirstFramesMessage
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ResultVideoThumbsMeta
import com.fenriro.sdk.ve.thumbs.ThumbResultHandler
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.ve.thumbs.ThumbConfig
import com.fenriro.sdk.ve.thumbs.ThumbRequestParams
import com.fenriro.sdk.ve.thumbs.ThumbVideoRequestParams
import app.math.MathUtils
import ue.MediaTimeRange

class ThumbHelper(val editorConfig: EditorConfig, val context: Context) {
    /**
     * Created lazily by updateThumbs; stop clears it so the next update builds a new collector
     * thread.
     */
    var thumbThread: ThumbCollectorHandler? = null
    var thumbConfig: ThumbConfig? = null
    /** The collected thumbs by source; the latest stays for a late collector. */
    val scope = MutableSharedFlow<Map<ParcelUuid, List<Bitmap?>>>(replay = 1)
    /**
     * Type 0 makes the listener route results back into this instance.
     */
    val callback = ThumbsListener(0, this)
    val thumbsLiveData = MutableLiveData<OnceValue<ResultVideoThumbsMeta>>()
    /**
     * A playback rate: loadThumbs divides the config duration by it, so values below 1 widen the
     * window.
     */
    var speed: Double = 1.0


    fun loadThumbs(position: Long, recordRanges: List<VideoRecordRange>) {
        val config = thumbConfig

        if (config == null) {
            val msg = "Cannot load thumbs: config is not set!"
            Log.w("ThumbHelper", msg)
            if (LogConfig.instance != null) {
                SdkLog.log("ThumbHelper", msg)
            }
            return
        }

        val videoStartTime = position
        val defaultWindowDivider: Float = 1.5f
        val speed = 1.0 / this.speed

        val msg = "getThumbsCollectRanges isForSingleTrimmer = false, positionMs = $videoStartTime, config = $config"

        val duration = Math.ceil(config.durationMs.toDouble() * speed).toLong()
        // the half-window is at least 60000 ms, times 1.5: config.durationMs of 40000 at speed 1 gives
        // 90000, at speed 0.5 gives 120000.
        val windowDuration = MathUtils.roundToLong((if (duration < 60000) 60000L else duration) * defaultWindowDivider)

        // For a position of 25000 and a window of 90000, the timeline window is -65000 to 115000.
        // The start may be negative.
        val sourcePeriodMs = videoStartTime - windowDuration
        val newDuration = videoStartTime + windowDuration

        // maps the timeline window around the position onto the source time of each range
        var timelinePositionMs = 0L
        // The result has one entry per input range, in order, with EMPTY for ranges outside the
        // window, so indices stay aligned with recordRanges.
        val currentTimelinePeriodMs = recordRanges.map { range ->

            val rangeDuration = range.playDurationMs
            val rangeStartMs = timelinePositionMs
            val rangeEndMs = rangeStartMs + rangeDuration

            // The bounds are inclusive, so a range that only touches a window edge gets a
            // zero-length time range instead of EMPTY.
            val timeRange = if (rangeEndMs >= sourcePeriodMs && rangeStartMs <= newDuration) {
                val fromMs = if (sourcePeriodMs < rangeStartMs) rangeStartMs else sourcePeriodMs
                val fromTimeMs = fromMs - rangeStartMs
                val endMs = if(newDuration > rangeEndMs) rangeEndMs else newDuration
                val endTimeMs = endMs - rangeStartMs
                // With the window above, a 10000 ms range at timeline 0 with playFromMs 2000 maps
                // to 2000..12000. A 20000 ms range at timeline 10000 with playFromMs 5000 maps to
                // 5000..25000.
                MediaTimeRange(startTimeMs = (range.playFromMs + fromTimeMs), endTimeMs = range.playFromMs + endTimeMs )
            } else {
                MediaTimeRange.EMPTY
            }

            timelinePositionMs += rangeDuration
            timeRange
        }
        val s = "loadByPosition = $currentTimelinePeriodMs"

        // Nothing is requested when updateThumbs has not yet created the handler.
        thumbThread?.requestRanges(ArrayList(currentTimelinePeriodMs))
    }

    fun stop() {
        thumbThread?.cancel()
        thumbThread = null
    }

    fun updateThumbs(videoPosition: Long, recordRanges: List<VideoRecordRange>) {
        val message = "updateByVideoPosition = $videoPosition"
        // A missing config returns before any thread is created.
        val config = thumbConfig ?: return

        if (thumbThread == null) {
            val threadCallback = ThumbResultHandler(callback)
            val collectorThread = ThumbCollectorThread(context, threadCallback)
            thumbThread = collectorThread.getHandler() as ThumbCollectorHandler
        }

        // Each source is described by its whole span, from 0 to range.durationUs, independent of
        // the playback window.
        val params = recordRanges.map { range ->
            ThumbVideoRequestParams(
                range.mediaId,
                range.sourceUri,
                MediaTimeRange(
                    startTimeMs = 0,
                    endTimeMs = range.durationUs
                ),
                range.rotation
            )
        }
        val params1 = ThumbRequestParams(config, ArrayList(params))
        // only a true result from setParams(params1) stops the collection and collects the first frames; position loading runs
        // either way.
        if (thumbThread?.setParams(params1) == true) {
            val handler = thumbThread
            if (handler != null) {
                (handler.worker as ThumbCollectorThread?)?.stopCollection()
                handler.sendCommand(CollectFirstFramesMessage)
            }
        }

        loadThumbs(videoPosition, recordRanges)
    }

}
